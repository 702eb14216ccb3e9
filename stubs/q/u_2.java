// Stand-in for the bundled player engine's media item clipping settings (never clipped here).
package q;

public class u_2 {
    public final b0_2 builder;

    public u_2(b0_2 builder) {
        this.builder = builder;
    }
}
