// Stand-in for the bundled engine's assertion helpers.
package r;

public final class g_2 {
    private g_2() {
    }

    public static void m(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void A(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
