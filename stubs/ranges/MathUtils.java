// Stand-in for the bundled Kotlin runtime's coerceIn (renamed), handing on to kotlin.ranges.
package ranges;

public final class MathUtils {
    private MathUtils() {
    }

    public static long coerceIn(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
