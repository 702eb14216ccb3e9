// Stand-in for the bundled player engine's request metadata (always empty here).
package q;

public class x_2 {
    public static final x_2 a = new x_2();
}
