// Stand-in for the bundled player engine's listener set: the player listeners (q.M_2) of one player.
package t;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerSet extends CopyOnWriteArraySet<Object> {
    public void a(Object listener) {
        add(listener);
    }
}
