// Stand-in for a bundled player engine audio listener holder (compile-level).
package z;

public class K_2 {
    public Object b;
}
