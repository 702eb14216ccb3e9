// Stand-in for a bag of the bundled Kotlin runtime's helpers under renamed names: G = listOf(one),
// c0 = until, h = closeFinally, i/j = coerceIn. (Other areas add their own members.)
package q1;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;

public final class d_2 {
    private d_2() {
    }

    public static List G(Object element) {
        return Collections.singletonList(element);
    }

    public static e1.a_2 c0(int from, int until) {
        return new e1.a_2(from, until - 1);
    }

    public static void h(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    public static int i(int value, int min, int max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    public static long j(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
