// Stand-in for the bundled Kotlin runtime's Result.exceptionOrNull under its renamed name `a`.
package N0;

public final class d_2 {
    private d_2() {
    }

    public static Throwable a(Object result) {
        return core.JsonErrorChecker.exceptionOrNull(result);
    }
}
