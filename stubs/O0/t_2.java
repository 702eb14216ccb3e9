// Stand-in for the bundled Kotlin runtime's empty Map singleton (renamed): d is the empty Map.
package O0;

public final class t_2 {
    public static final java.util.Map d = java.util.Collections.emptyMap();

    private t_2() {
    }
}
