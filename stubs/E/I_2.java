// Stand-in for the bundled player engine's small supplier lambdas: keeps the kind and its target.
package E;

public class I_2 {
    public final int kind;
    public final Object target;

    public I_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object get() {
        return target;
    }
}
