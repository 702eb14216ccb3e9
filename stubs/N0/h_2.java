// Stand-in for the bundled Kotlin runtime's Unit under its renamed name: the one value `a`.
package N0;

public final class h_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
