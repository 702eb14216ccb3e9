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

import java.util.ArrayList;
import kotlin.Result;
import kotlin.jvm.internal.Ref;

public final class EpisodeCountResultTask implements Runnable {
    public final int generation;
    public final FavoriteCountRefresher loader;
    public final Object result;
    public final Ref.IntRef doneCount;
    public final Series item;
    public final long startTime;
    public final Ref.IntRef failCount;
    public final Ref.IntRef successCount;
    public final ArrayList items;
    public final CancelScope session;

    public EpisodeCountResultTask(int generation, FavoriteCountRefresher loader, Object result, Ref.IntRef doneCount, Series item, long startTime, Ref.IntRef failCount, Ref.IntRef successCount, ArrayList items, CancelScope session) {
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
        Ref.IntRef doneCount = this.doneCount;
        Series item = this.item;
        long startTime = this.startTime;
        Ref.IntRef failCount = this.failCount;
        Ref.IntRef successCount = this.successCount;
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
            failCount.element = 0;
        }
        // When the result carries an error, successCount and failCount both go up. A non-Failure
        // result with an error therefore leaves failCount at 1.
        if (result instanceof Result.Failure) {
            successCount.element++;
            failCount.element++;
        }
        doneCount.element++;
        FavoriteCountRefresher.processNext(generation, loader, doneCount, items, failCount, successCount, session);
    }
}
