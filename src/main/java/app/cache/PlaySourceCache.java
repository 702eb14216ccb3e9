package app.cache;

import app.media.CacheEntry;
import app.media.CancelScope;
import app.media.CodecProbe;
import app.media.EntryLoader;
import app.ui.EpisodePrefetchTask;
import http.HttpClient;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import kotlin.jvm.functions.Function1;

/**
 * The shared registry of prepared play sources, by cache key (an episode). {@link #prefetch}
 * reserves a slot and loads it in the background through an {@link EntryLoader}; the loader
 * publishes the opened source into the slot, unless the slot was dropped meanwhile. Each slot owns
 * the HTTP client it was loaded with; {@code onRelease} releases that client when the slot goes.
 * All fields are guarded by this object's monitor.
 */
public final class PlaySourceCache {
    public final Object clock = new CodecProbe(3);
    public final Map<String, CacheEntry> entries = new HashMap<>();
    public final Map<String, Object> removedAt = new HashMap<>();
    public final Object onRelease;
    public final int capacity;

    public PlaySourceCache(Function1 onRelease, int capacity) {
        this.onRelease = onRelease;
        this.capacity = capacity;
    }

    long now() {
        return ((Number) ((CodecProbe) clock).invoke()).longValue();
    }

    /** The slot for {@code key} once its source is loaded, or null; marks it as used. */
    public synchronized CacheEntry get(String key) {
        CacheEntry entry = entries.get(key);
        if (entry == null || entry.value == null) {
            return null;
        }
        entry.lastAccess = now();
        return entry;
    }

    /**
     * Starts preparing the source for {@code key} with {@code task} on {@code executor}, unless a
     * slot for it exists. The least recently used loaded slots beyond the capacity are dropped.
     */
    public void prefetch(String key, EpisodePrefetchTask task, HttpClient client, ExecutorService executor) {
        List<CacheEntry> dropped = new ArrayList<>();
        boolean added = false;
        synchronized (this) {
            if (!entries.containsKey(key)) {
                CacheEntry entry = new CacheEntry(client, new CancelScope());
                entry.lastAccess = now();
                entries.put(key, entry);
                entry.pending = executor.submit(new EntryLoader(entry, this, task, client, key));
                added = true;
            }
            while (entries.size() > capacity) {
                String oldest = null;
                long oldestAccess = Long.MAX_VALUE;
                for (Map.Entry<String, CacheEntry> e : entries.entrySet()) {
                    if (!e.getKey().equals(key) && e.getValue().lastAccess < oldestAccess) {
                        oldest = e.getKey();
                        oldestAccess = e.getValue().lastAccess;
                    }
                }
                if (oldest == null) {
                    break;
                }
                dropped.add(detach(oldest));
            }
        }
        if (!added) {
            releaseClient(client);
        }
        for (CacheEntry entry : dropped) {
            release(entry);
        }
    }

    /** Drops the slot for {@code key}: cancels its load, closes its source and releases its client. */
    public void remove(String key) {
        CacheEntry entry;
        synchronized (this) {
            entry = detach(key);
        }
        if (entry != null) {
            release(entry);
        }
    }

    private CacheEntry detach(String key) {
        CacheEntry entry = entries.remove(key);
        if (entry != null) {
            removedAt.put(key, ((CodecProbe) clock).invoke());
        }
        return entry;
    }

    private void release(CacheEntry entry) {
        entry.factory.cancel();
        Future pending = entry.pending;
        if (pending != null) {
            pending.cancel(true);
        }
        Closeable value = entry.value;
        if (value != null) {
            try {
                value.close();
            } catch (IOException ignored) {
                // the source is being dropped either way
            }
        }
        releaseClient(entry.store);
    }

    private void releaseClient(HttpClient client) {
        ((Function1) onRelease).invoke(client);
    }
}
