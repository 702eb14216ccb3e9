// Stand-in for a bundled player engine event (compile-level).
package C;

public class d_2 {
    public final int value;
    public final int kind;

    public d_2(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
