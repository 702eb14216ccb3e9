/*
 * One cover fetch of ArtworkLoader: the cache key, the load round (timestamp, also its token), the
 * queue priority (lower first) and order, the requests (tracks) waiting for it, the HTTP call in
 * flight and the cancel flag.
 */
package app.ui;

import java.util.ArrayList;

public final class Album {
    public final CacheKey key;
    public final long timestamp;
    public final long token;
    public final CacheKey url;
    public int priority;
    public final long sequence;
    public final ArrayList tracks = new ArrayList();
    public final ArrayList requests = tracks;
    public final ArrayList waiters = tracks;
    public volatile http.HttpCall call;
    public volatile boolean cancelled;

    public Album(CacheKey key, long timestamp, int priority, long sequence) {
        this.key = key;
        this.timestamp = timestamp;
        this.token = timestamp;
        this.url = key;
        this.priority = priority;
        this.sequence = sequence;
    }
}
