/*
 * Loads the resource for one cache key and publishes it into the shared PlaySourceCache. call() runs
 * the entry's factory with a kind-0 UiAction, which asks the EpisodePrefetchTask to handle the
 * request. Then, under the registry lock, it either stores the result in the CacheEntry or
 * discards it. The registry's entries map is the shared state, so the entry must already be mapped
 * under key before call() runs, or the loaded resource is closed rather than kept.
 */
package app.media;

import app.cache.PlaySourceCache;
import app.ui.EpisodePrefetchTask;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import kotlin.jvm.functions.Function1;

public final class EntryLoader implements Callable {
    public final CacheEntry entry;
    public final PlaySourceCache registry;
    public final EpisodePrefetchTask loader;
    public final http.HttpClient request;
    public final String key;

    public EntryLoader(
            CacheEntry entry,
            PlaySourceCache registry,
            EpisodePrefetchTask loader,
            http.HttpClient request,
            String key) {
        this.entry = entry;
        this.registry = registry;
        this.loader = loader;
        this.request = request;
        this.key = key;
    }

    @Override
    public final Object call() throws IOException {
        CacheEntry entry = this.entry;
        PlaySourceCache registry = this.registry;
        EpisodePrefetchTask loader = this.loader;
        http.HttpClient request = this.request;
        String key = this.key;
        Closeable closeable;
        try {
            closeable =
                    (Closeable) entry.factory.run(new UiAction(loader, request, 0));
        } catch (Throwable error) {
            // 占位不能悬空: 卸下槽位并释放
            synchronized (registry) {
                // The identity test leaves a newer entry under the same key untouched; only this
                // loader's own slot is removed and timestamped.
                if (((HashMap) registry.entries).get(key) == entry) {
                    ((HashMap) registry.entries).remove(key);
                    ((HashMap) registry.removedAt)
                            .put(key, ((CodecProbe) registry.clock).invoke());
                    ((Function1) registry.onRelease).invoke(request);
                }
            }
            throw error;
        }

        synchronized (registry) {
            // Value, access time and the cleared pending future are all set while holding the
            // lock, so a reader holding it never sees a half-filled entry.
            if (((HashMap) registry.entries).get(key) == entry) {
                entry.value = closeable;
                entry.lastAccess = ((Number) ((CodecProbe) registry.clock).invoke()).longValue();
                entry.pending = null;
            } else {
                // The slot was removed or replaced while loading, so the fresh resource has no
                // owner and is closed instead of stored.
                Function1 mapper = (Function1) registry.onRelease;
                try {
                    closeable.close();
                } finally {
                    // In finally so the request still reaches onRelease even when close throws.
                    mapper.invoke(request);
                }
            }
        }
        return closeable;
    }
}
