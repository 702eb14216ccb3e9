// Stand-in for the bundled Kotlin runtime's array extensions (renamed kotlin.collections ArraysKt):
// copyOfRange, fill, joinToString.
package O0;

import java.util.Arrays;

import collections.CollectionUtils;
import kotlin.jvm.functions.Function1;

public final class h_2 {
    private h_2() {
    }

    public static byte[] v0(byte[] bytes, int from, int to) {
        if (to > bytes.length) {
            throw new IndexOutOfBoundsException("toIndex (" + to + ") is greater than size (" + bytes.length + ").");
        }
        return Arrays.copyOfRange(bytes, from, to);
    }

    /** Frees every danmaku lane: the callers reset laneEnds, whose free mark is -1F. */
    public static void x0(float[] values) {
        Arrays.fill(values, -1F);
    }

    /** The transformed bytes run together: the callers build hex text, with an empty separator. */
    public static String y0(byte[] bytes, Function1 transform) {
        return CollectionUtils.joinToString(bytes, transform);
    }
}
