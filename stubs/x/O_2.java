// Stand-in for a bundled player engine holder of the analytics collector (compile-level).
package x;

public class O_2 {
    public y.g_2 c;
}
