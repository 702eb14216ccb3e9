// Stand-in for the bundled player engine's shuffle order: the shuffled indices and their random source.
package E;

import java.util.Random;

public class P_2 {
    public final Random a;
    public final int[] b;

    public P_2(int[] shuffled, Random random) {
        this.b = shuffled;
        this.a = random;
    }
}
