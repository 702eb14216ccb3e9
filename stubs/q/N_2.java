// Stand-in for the bundled player engine's position info (item index and position in ms).
package q;

public class N_2 {
    public final int c;
    public final long f;

    public N_2(int itemIndex, long positionMs) {
        this.c = itemIndex;
        this.f = positionMs;
    }
}
