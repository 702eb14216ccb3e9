// Stand-in for the bundled player engine's video size.
package q;

public class e0_2 {
    public final int a;
    public final int b;

    public e0_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
