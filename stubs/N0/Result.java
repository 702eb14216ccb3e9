// Stand-in for the bundled Kotlin runtime's Result.exceptionOrNull under another name.
package N0;

public final class Result {
    private Result() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return core.JsonErrorChecker.exceptionOrNull(result);
    }
}
