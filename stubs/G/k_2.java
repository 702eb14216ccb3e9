// Stand-in for the bundled player engine's track selection parameters builder (compile-level).
package G;

public class k_2 {
    public k_2(l_2 base) {
    }

    public void e(q.V_2 override) {
    }

    public void i(int trackType, boolean disabled) {
    }

    public l_2 a() {
        return new l_2();
    }
}
