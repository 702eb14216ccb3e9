// Stand-in for a bundled player engine renderer event holder (compile-level).
package B1;

public class c_2 {
    public Object f;
}
