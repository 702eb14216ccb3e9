/*
 * Finishes one step of a FavoriteCountRefresher batch. It checks the batch generation, saves a
 * fetched progress number for one series in the LibraryStore, updates the shared counters, and
 * hands control back to FavoriteCountRefresher.processNext to schedule the next series. The
 * counters and the item list are the same objects for every job of one batch, so each job's
 * increments are seen by the following step.
 */
package app.ui;

import app.media.CancelScope;
import app.media.Series;

import app.util.Counter;
import java.util.ArrayList;
import kotlin.Result;

public final class EpisodeCountResultTask implements Runnable {
    public final int generation;
    public final FavoriteCountRefresher loader;
    public final Object result;
    public final Counter doneCount;
    public final Series item;
    public final long startTime;
    public final Counter failCount;
    public final Counter successCount;
    public final ArrayList items;
    public final CancelScope session;

    public EpisodeCountResultTask(int generation, FavoriteCountRefresher loader, Object result, Counter doneCount, Series item, long startTime, Counter failCount, Counter successCount, ArrayList items, CancelScope session) {
        this.generation = generation;
        this.loader = loader;
        this.result = result;
        this.doneCount = doneCount;
        this.item = item;
        this.startTime = startTime;
        this.failCount = failCount;
        this.successCount = successCount;
        this.items = items;
        this.session = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int generation = this.generation;
        FavoriteCountRefresher loader = this.loader;
        Object result = this.result;
        Counter doneCount = this.doneCount;
        Series item = this.item;
        long startTime = this.startTime;
        Counter failCount = this.failCount;
        Counter successCount = this.successCount;
        ArrayList items = this.items;
        CancelScope session = this.session;
        // A job from a cancelled or replaced batch stops here, before it touches the counters or
        // the loader's pending future.
        if (generation != loader.generation) {
            return;
        }
        loader.pending = null;
        // A non-Failure result must be a Number. Its int value is saved as progress together with
        // the job's start time, and the failure streak resets to 0.
        if (!(result instanceof Result.Failure)) {
            int intValue = ((Number) result).intValue();
            Library libraryStore = loader.library;
            String id = item.id;
            ArrayList entries = Library.ENTRIES;
            libraryStore.saveProgress(id, intValue, startTime, false);
            failCount.count = 0;
        }
        // When the result carries an error, successCount and failCount both go up. A non-Failure
        // result with an error therefore leaves failCount at 1.
        if (result instanceof Result.Failure) {
            successCount.count++;
            failCount.count++;
        }
        doneCount.count++;
        FavoriteCountRefresher.processNext(generation, loader, doneCount, items, failCount, successCount, session);
    }
}
