// Stand-in for the bundled player engine's media metadata (always empty here).
package q;

public class C_2 {
    public static final C_2 C = new C_2();
}
