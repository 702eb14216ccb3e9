/*
 * Batches map entries and hands each batch, as one map, to callback on a single background thread.
 * enqueue merges data into pending and schedules a flush 250 ms later unless one is already
 * scheduled, and flushNow moves that flush to immediate. close cancels any scheduled flush, queues
 * a FlushTask with mode 1 and shuts the executor down. flush snapshots and clears pending under
 * the lock, then calls callback outside it. A false result or a thrown error puts back keys not
 * written meanwhile and schedules a retry 1 s later.
 */
package app.media;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PersistQueue {
    public final Function1 callback;
    public boolean closed;
    /**
     * Counts consecutive failed flushes and returns to 0 only after a successful one. Once it
     * passes 2, only enqueue or flushNow schedule another attempt.
     */
    public int failureCount;
    public final ScheduledExecutorService executor;
    /**
     * Null means no flush is scheduled. flush resets it to null first, so an enqueue during the
     * callback schedules a fresh flush.
     */
    public ScheduledFuture flushFuture;
    public final Function0 listener;
    public final LinkedHashMap pending;

    public PersistQueue(String threadName, Function1 callback, Function0 listener) {
        this.callback = callback;
        this.listener = listener;
        this.executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(0, threadName));
        this.pending = new LinkedHashMap();
    }

    public final synchronized void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        Future future = this.flushFuture;
        if (future != null) {
            future.cancel(false);
        }
        this.flushFuture = null;
        this.executor.execute(new FlushTask(this, 1));
        this.executor.shutdown();
    }

    public final void flush() {
        Map entries;
        synchronized (this) {
            this.flushFuture = null;
            Intrinsics.checkNotNullParameter(this.pending, "<this>");
            // pending is cleared inside the lock, so entries enqueued while callback runs form the
            // next batch.
            int size = this.pending.size();
            if (size != 0) {
                if (size != 1) {
                    entries = MapsKt.toMutableMap(this.pending);
                } else {
                    entries = MapsKt.toSingletonMap(this.pending);
                }
            } else {
                entries = MapsKt.emptyMap();
            }
            this.pending.clear();
        }
        if (entries.isEmpty()) {
            return;
        }
        Object flushSucceeded;
        try {
            flushSucceeded = (Boolean) this.callback.invoke(entries);
            // getClass forces a NullPointerException for a null result, so a null result is
            // treated as a failure.
            flushSucceeded.getClass();
        } catch (Throwable th) {
            flushSucceeded = ResultKt.createFailure(th);
        }
        // Despite its name, this flag is true on failure: a thrown callback is treated the same as
        // a false result.
        boolean success = flushSucceeded instanceof Result.Failure;
        if (success) {
            flushSucceeded = Boolean.FALSE;
        }
        boolean success1 = (Boolean) flushSucceeded;
        synchronized (this) {
            if (success1) {
                this.failureCount = 0;
            } else {
                // Re-queue entries not overwritten meanwhile and retry at most twice
                for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
                    Object oldKey = entry.getKey();
                    Object oldData = entry.getValue();
                    if (!this.pending.containsKey(oldKey)) {
                        this.pending.put(oldKey, oldData);
                    }
                }
                int failures = this.failureCount + 1;
                this.failureCount = failures;
                this.listener.invoke();
                // The flushFuture check avoids a second schedule when enqueue or flushNow already
                // set one during the callback. The failure limit allows the first two retries; for
                // example, failure 3 schedules nothing.
                if (!this.closed && failures <= 2 && this.flushFuture == null) {
                    this.flushFuture = this.executor.schedule(new FlushTask(this, 0), 1000L, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    public final synchronized void flushNow() {
        // Does nothing when closed or when there is nothing to write.
        if (this.closed || this.pending.isEmpty()) {
            return;
        }
        Future future = this.flushFuture;
        if (future != null) {
            future.cancel(false);
        }
        this.flushFuture = this.executor.schedule(new FlushTask(this, 0), 0L, TimeUnit.MILLISECONDS);
    }

    public final synchronized void enqueue(Map data) {
        if (this.closed) {
            // Writes after close are rejected instead of being silently dropped.
            throw new IllegalStateException("Persistence queue is closed");
        }
        // A key that is written again before the flush keeps the newest value but its original
        // position in the LinkedHashMap.
        this.pending.putAll(data);
        if (this.flushFuture == null) {
            this.flushFuture = this.executor.schedule(new FlushTask(this, 0), 250L, TimeUnit.MILLISECONDS);
        }
    }
}
