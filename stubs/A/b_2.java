// Stand-in for a small holder of the bundled player engine (a kind and one slot).
package A;

public class b_2 {
    public final int kind;
    public Object b;

    public b_2(int kind) {
        this.kind = kind;
    }
}
