// Stand-in for a bundled loader library's request of a loading session (compile-level).
package app.session;

import cache.DiskCache;

public class Request {
    public DiskCache cache;
    public Object key;
    public Object source;
    public boolean cancelled;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
