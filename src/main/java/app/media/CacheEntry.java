/*
 * Holds one cache slot: the lazily loaded Closeable, its last access time and the pending Future;
 * value stays null until EntryLoader publishes it.
 */
package app.media;

import java.io.Closeable;
import java.util.concurrent.Future;

public final class CacheEntry {
    public volatile Closeable value = null;
    public volatile long lastAccess = 0;
    public final http.HttpClient store;
    public final CancelScope factory;
    public volatile Future pending;

    public CacheEntry(http.HttpClient store, CancelScope factory) {
        this.store = store;
        this.factory = factory;
        this.pending = null;
    }
}
