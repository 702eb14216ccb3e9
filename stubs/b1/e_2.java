// Stand-in for the bundled Kotlin runtime's Intrinsics under its renamed short names:
// a = areEqual, b = checkNotNull, d = checkNotNullExpressionValue, e = checkNotNullParameter,
// h = throwUninitializedPropertyAccessException; each hands on to runtime.Checks, but e calls
// Intrinsics itself, which names its direct caller in the exception message.
package b1;

import kotlin.jvm.internal.Intrinsics;
import runtime.Checks;

public final class e_2 {
    private e_2() {
    }

    public static boolean a(Object first, Object second) {
        return Checks.areEqual(first, second);
    }

    public static void b(Object value) {
        Checks.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Checks.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void h(String propertyName) {
        Checks.throwUninitialized(propertyName);
    }
}
