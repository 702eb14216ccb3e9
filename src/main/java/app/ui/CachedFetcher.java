/*
 * Opens a stream session for a key on behalf of VideoPlayerController. It reuses a cached
 * StreamInfo under five minutes old unless forceRefresh is set, and otherwise fetches through the
 * store at successive resolutions. Cache reads lock cacheEntries, and cancellation checks lock the
 * session object.
 */
package app.ui;

import android.os.SystemClock;

import core.Pair2;
import java.io.IOException;
import java.util.LinkedHashMap;

import app.media.CancelScope;
import app.media.DataSourceSession;
import app.media.StreamInfo;
import kotlin.jvm.functions.Function0;

public final class CachedFetcher implements Function0 {
    public final VideoPlayerController controller;
    public final String key;
    public final CancelScope session;
    public final boolean forceRefresh;

    public CachedFetcher(CancelScope session, VideoPlayerController controller, String key, boolean forceRefresh) {
        this.controller = controller;
        this.key = key;
        this.session = session;
        this.forceRefresh = forceRefresh;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            VideoPlayerController controller = this.controller;
            String key = this.key;
            CancelScope session = this.session;
            boolean forceRefresh = this.forceRefresh;
            LinkedHashMap linkedHashMap = controller.cacheEntries;
            StreamInfo cached;
            synchronized (linkedHashMap) {
                // Removing and re-putting a fresh entry moves it to the end of the LinkedHashMap's
                // insertion order, while a stale entry stays removed. Age is measured with
                // elapsedRealtime, so wall-clock changes do not affect it.
                Pair2 pair = (Pair2) controller.cacheEntries.remove(key);
                cached = null;
                if (pair != null) {
                    long longValue = ((Number) pair.first).longValue();
                    long realtime = SystemClock.elapsedRealtime();
                    // Cached streams expire after five minutes.
                    if (realtime - longValue >= 300000) {
                        pair = null;
                    }
                    if (pair != null) {
                        controller.cacheEntries.put(key, pair);
                        cached = (StreamInfo) pair.second;
                    }
                }
            }
            if (cached != null) {
                // With forceRefresh, a fresh entry is still re-put but not used. An exception from
                // opening a cached session propagates without a new fetch.
                if (forceRefresh) {
                    cached = null;
                }
                if (cached != null) {
                    DataSourceSession dataSourceSession = new DataSourceSession(controller.http, cached);
                    dataSourceSession.open();
                    return dataSourceSession;
                }
            }
            int[] resolutions = VideoPlayerController.RESOLUTIONS;
            Exception e = null;
            int i = 0;
            // The first three RESOLUTIONS are tried in order, so the array needs at least three
            // entries. The first one that fetches and opens is cached through putCached and
            // returned.
            while (i < 3) {
                int i2 = resolutions[i];
                try {
                    StreamInfo streamInfo = (StreamInfo) controller.store.fetchStream(key, i2);
                    DataSourceSession dataSourceSession2 = new DataSourceSession(controller.http, streamInfo);
                    dataSourceSession2.open();
                    controller.putCached(key, streamInfo);
                    return dataSourceSession2;
                } catch (Exception exception) {
                    e = exception;
                    boolean cancelled;
                    synchronized (session) {
                        cancelled = session.cancelled;
                    }
                    // A failure after cancellation is rethrown at once instead of trying the next
                    // resolution. Otherwise the last failure is thrown once all three attempts
                    // fail.
                    if (!cancelled) {
                        i++;
                    } else {
                        throw e;
                    }
                }
            }
            if (e == null) {
                e = new IOException("预览取流失败");
            }
            throw e;
        } catch (Throwable thrown) {
            // Checked exceptions leave call as they are, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
