/*
 * Refreshes saved progress for library series one at a time on a single-thread executor. startBatch
 * picks the series not refreshed in the last hour and calls processNext, which submits a
 * EpisodeCountFetchTask for the series at index doneCount. EpisodeCountResultTask records each
 * result and calls processNext again, forming a chain that ends when the list is exhausted or
 * failures pile up. The volatile generation ties every step to one batch: cancel bumps it, and each
 * step compares its captured value first.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.util.Counter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.media.AppState;
import app.media.CancelScope;
import app.media.Progress;
import app.media.Series;
import http.HttpClient;
import http.HttpClientBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteCountRefresher {
    public final Library library;
    public final RefreshCallback callback;
    public final Handler mainHandler;
    public final ExecutorService executor;
    public CancelScope session;
    public Future pending;
    public final AppState source;
    public volatile int generation;
    public boolean running;
    public boolean stopped;

    public FavoriteCountRefresher(Library libraryStore, AppState source, RefreshCallback refreshCallback) {
        Intrinsics.checkNotNullParameter(libraryStore, "library");
        Intrinsics.checkNotNullParameter(source, "source");
        this.library = libraryStore;
        this.callback = refreshCallback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        // The loader gets its own AppState around a client rebuilt from source.client with a
        // 12-second timeout.
        HttpClientBuilder builder = source.client.newBuilder();
        builder.timeout(12L, TimeUnit.SECONDS);
        this.source = new AppState(new HttpClient(builder), 2);
    }

    // Stops once every item is handled or after three consecutive failures.
    public static void processNext(int i, FavoriteCountRefresher loader, Counter doneCount, ArrayList list, Counter failCount, Counter successCount, CancelScope session) {
        if (i != loader.generation) {
            return;
        }
        // callback.call() runs both when the chain finishes and before each submission.
        if (doneCount.count == list.size() || failCount.count >= 3) {
            loader.running = false;
            int size = list.size();
            loader.callback.call();
        } else {
            Series series = (Series) list.get(doneCount.count);
            long currentTimeMillis = System.currentTimeMillis();
            int size2 = list.size();
            loader.callback.call();
            // The future is kept in pending so that cancel can interrupt the running fetch.
            loader.pending = loader.executor.submit(new EpisodeCountFetchTask(i, loader, session, series, doneCount, currentTimeMillis, failCount, successCount, list));
        }
    }

    public final void cancel() {
        // Bumping generation first makes any EpisodeCountResultTask or processNext call already
        // queued return without effect.
        this.generation++;
        this.running = false;
        CancelScope cancelScope = this.session;
        if (cancelScope != null) {
            cancelScope.cancel();
        }
        this.session = null;
        Future future = this.pending;
        if (future != null) {
            future.cancel(true);
        }
        this.pending = null;
    }

    public static void startBatch(FavoriteCountRefresher loader) {
        // Re-entry is refused while a batch runs or once stopped is set, so at most one chain runs
        // per loader.
        if (loader.running || loader.stopped || !loader.library.isEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        List list = loader.library.snapshot().items;
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Skip series whose progress was refreshed within the last hour.
            Progress progress = loader.library.findProgress(((Series) next).id);
            if (progress != null) {
                long age = now - progress.updatedAt;
                // Example: progress saved 30 minutes ago gives an age of 1 800 000 ms and is
                // skipped. A future updatedAt gives a negative age, so that series is refreshed.
                if (0L <= age && age < 3600000L) {
                    continue;
                }
            }
            arrayList.add(next);
        }
        // With nothing due, the callback fires once and running stays false, so a later call can
        // start a batch.
        if (arrayList.isEmpty()) {
            boolean isEmpty = list.isEmpty();
            loader.callback.call();
            return;
        }
        // The new generation is captured into i before the first step. The counters and session
        // are fresh objects passed down the whole chain.
        loader.generation++;
        int i = loader.generation;
        CancelScope session = new CancelScope();
        loader.session = session;
        loader.running = true;
        processNext(i, loader, new Counter(1), arrayList, new Counter(1), new Counter(1), session);
    }
}
