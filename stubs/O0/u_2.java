// Stand-in for the bundled Kotlin runtime's empty Set singleton (renamed): d is the empty Set.
package O0;

public final class u_2 {
    public static final java.util.Set d = java.util.Collections.emptySet();

    private u_2() {
    }
}
