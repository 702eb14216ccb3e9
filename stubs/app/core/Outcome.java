// Stand-in for the bundled Kotlin runtime's Result.exceptionOrNull under another name.
package app.core;

public final class Outcome {
    private Outcome() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return core.JsonErrorChecker.exceptionOrNull(result);
    }
}
