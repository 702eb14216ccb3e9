// Stand-in for the bundled Kotlin runtime's compareValues (renamed) for ints, longs and strings.
package ordering;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static int compare(int first, int second) {
        return Integer.compare(first, second);
    }

    public static int compare(long first, long second) {
        return Long.compare(first, second);
    }

    public static int compare(Comparable first, Comparable second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }
}
