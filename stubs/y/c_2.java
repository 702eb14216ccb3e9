// Stand-in for a bundled player engine analytics event object (compile-level).
package y;

public class c_2 {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }
}
