// Stand-in for the bundled player engine's timeline: one window per media item.
package q;

import java.util.ArrayList;
import java.util.List;

public class T_2 {
    public final List<z_2> items;
    public final long[] durationsUs;

    public T_2(List<z_2> items, long[] durationsUs) {
        this.items = new ArrayList<>(items);
        this.durationsUs = durationsUs;
    }

    public final boolean p() {
        return items.isEmpty();
    }

    public final S_2 m(int windowIndex, S_2 window, long defaultPositionProjectionUs) {
        window.c = items.get(windowIndex);
        window.l = durationsUs[windowIndex];
        return window;
    }
}
