// Stand-in for the bundled player engine's clipping settings builder.
package q;

public class b0_2 {
    public b0_2() {
    }
}
