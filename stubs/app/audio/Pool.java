// Stand-in for the bundled RecyclerView copy's simple object pool.
package app.audio;

import java.util.ArrayDeque;

public class Pool {
    private final int maxSize;
    private final ArrayDeque<Object> items = new ArrayDeque<>();

    public Pool(int maxSize, int unused) {
        this.maxSize = maxSize;
    }

    public Object obtain() {
        return items.poll();
    }

    public boolean release(Object item) {
        if (items.size() >= maxSize || items.contains(item)) {
            return false;
        }
        items.push(item);
        return true;
    }
}
