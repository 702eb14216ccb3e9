// Stand-in for the bundled player engine's listener set with a queued-event counter (compile-level).
package m1;

import java.util.ArrayDeque;

public class o_2 {
    public Object a = 0;
    public int b;
    public Object d;
    private final ArrayDeque<Object> queued = new ArrayDeque<>();

    public o_2(Object handler) {
        this.d = handler;
    }

    public void d(Object event) {
        queued.add(event);
    }

    public void f(int value) {
        a = value;
        while (!queued.isEmpty()) {
            Object event = queued.poll();
            b--;
            if (event instanceof Runnable) {
                ((Runnable) event).run();
            }
        }
    }
}
