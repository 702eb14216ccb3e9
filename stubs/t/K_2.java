// Stand-in for the bundled player engine's util helpers: time conversion and log tag.
package t;

public final class K_2 {
    public static final String a = "ExoPlayerLib";

    private K_2() {
    }

    public static long O(long timeUs) {
        return (timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE) ? timeUs : timeUs / 1000;
    }
}
