// Stand-in for the bundled Kotlin runtime's Result.exceptionOrNull (renamed): the exception of a
// core.Failure, null for any other value.
package core;

public final class JsonErrorChecker {
    private JsonErrorChecker() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    public static Throwable errorOf(Object result) {
        return exceptionOrNull(result);
    }

    public static Throwable failureCause(Object result) {
        return exceptionOrNull(result);
    }
}
