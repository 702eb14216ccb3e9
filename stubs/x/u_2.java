// Stand-in for the bundled player engine's component listener that points back to its player.
package x;

public class u_2 implements J.S_2, z.r_2 {
    public final z_2 a;

    public u_2(z_2 player) {
        this.a = player;
    }
}
