// Stand-in for the bundled Kotlin runtime's empty List singleton (renamed): d is the empty List.
package O0;

public final class s_2 {
    public static final java.util.List d = java.util.Collections.emptyList();

    private s_2() {
    }
}
