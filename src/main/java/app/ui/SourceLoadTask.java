/*
 * Returns a started DataSourceSession for a playback source, reusing one when possible. A session
 * passed in is returned as is. Otherwise the activity's source cache is checked by cacheKey, first
 * waiting on any load of the same key still in progress. Only when that yields nothing is a new
 * session opened through the activity's SourceFactory and started.
 */
package app.ui;

import app.cache.PlaySourceCache;
import app.media.CacheEntry;
import app.media.DataSourceSession;
import app.media.SourceFactory;
import com.hongguotv.nativeapp.MainActivity;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function0;

public final class SourceLoadTask implements Function0 {
    public final DataSourceSession session;
    public final MainActivity activity;
    public final String cacheKey;
    public final String url;
    public final int mode;
    public final boolean forceReload;
    public final List candidates;

    public SourceLoadTask(DataSourceSession dataSourceSession, MainActivity mainActivity, String str, String str2, int i, boolean z, List list) {
        this.session = dataSourceSession;
        this.activity = mainActivity;
        this.cacheKey = str;
        this.url = str2;
        this.mode = i;
        this.forceReload = z;
        this.candidates = list;
    }

    @Override
    public final Object invoke() {
        DataSourceSession session = this.session;
        MainActivity activity = this.activity;
        String cacheKey = this.cacheKey;
        String url = this.url;
        int mode = this.mode;
        boolean forceReload = this.forceReload;
        List candidates = this.candidates;
        int speedMax = MainActivity.DEFAULT_SPEED_MAX;
        // A non-null session passed at construction skips both the cache and the factory.
        if (session == null) {
            CacheEntry cached = null;
            lookup: {
                if (cacheKey != null) {
                    PlaySourceCache cache = activity.sourceCache;
                    Future pending;
                    // Only the future lookup runs under the cache lock; the wait below happens
                    // outside it, so other threads can use the cache in the meantime.
                    synchronized (cache) {
                        CacheEntry entry = (CacheEntry) ((HashMap) cache.entries).get(cacheKey);
                        if (entry != null) {
                            pending = entry.pending;
                        } else {
                            pending = null;
                        }
                    }
                    // Wait up to 20 s for a load of the same key that is still running.
                    if (pending != null) {
                        try {
                            pending.get(20000L, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            // Any failure, interruption or timeout of that wait leaves cached null
                            // and skips the cache read, so a fresh session is created.
                            break lookup;
                        }
                    }
                    cached = cache.get(cacheKey);
                }
            }
            if (cached != null) {
                session = (DataSourceSession) (Closeable) cached.value;
                // A cache hit whose value is null falls through to creating a new session.
                if (session != null) {
                    return session;
                }
            }
            // The new session gets the factory's context and a source opened from url, mode,
            // forceReload and the candidate list, with CodecSupport.supports passed in as a method
            // reference.
            SourceFactory factory;
            session = new DataSourceSession((factory = activity.sourceFactory).context,
                    factory.open(url, mode, forceReload, new ViewBindingAction(3, CodecSupport.instance, CodecSupport.class, "supports", "supports(Ljava/lang/String;II)Z", 2), candidates));
            // start is called only on newly created sessions; cached ones are returned as found.
            session.start();
        }
        return session;
    }
}
