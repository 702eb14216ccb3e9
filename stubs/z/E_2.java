// Stand-in for the bundled player engine's audio sink: the shared audio-track release executor.
package z;

import java.util.concurrent.ExecutorService;

public final class E_2 {
    public static final Object q_3 = new Object();
    public static ExecutorService r;
    public static int s;

    private E_2() {
    }
}
