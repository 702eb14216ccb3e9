/*
 * Background step of a page load. If its request is still the loader's current generation, it
 * counts pages for the series inside the connection scope. It then posts the count, or the Failure
 * thrown, to the loader's handler as a RetryResultTask that carries all of its original arguments.
 */
package app.ui;

import app.util.Counter;
import java.util.ArrayList;

import app.media.CancelScope;
import app.media.Series;
import kotlin.ResultKt;

public final class EpisodeCountFetchTask implements Runnable {
    public final int requestId;
    public final FavoriteCountRefresher loader;
    public final CancelScope connection;
    public final Series group;
    public final Counter callback;
    public final long startedAt;
    public final Counter first;
    public final Counter second;
    public final ArrayList chain;

    public EpisodeCountFetchTask(int requestId, FavoriteCountRefresher loader, CancelScope connection, Series group, Counter callback, long startedAt, Counter first, Counter second, ArrayList chain) {
        this.requestId = requestId;
        this.loader = loader;
        this.connection = connection;
        this.group = group;
        this.callback = callback;
        this.startedAt = startedAt;
        this.first = first;
        this.second = second;
        this.chain = chain;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        FavoriteCountRefresher loader = this.loader;
        CancelScope connection = this.connection;
        Series group = this.group;
        Counter callback = this.callback;
        long startedAt = this.startedAt;
        Counter first = this.first;
        Counter second = this.second;
        ArrayList chain = this.chain;
        // A newer request has started; drop this one.
        if (requestId != loader.generation) {
            // A stale request posts nothing, so its callbacks are never invoked.
            return;
        }
        Object result;
        try {
            // EpisodeCountQuery kind 5 runs inside withConnection, and its result is unboxed to an
            // int. Any Throwable, including a cast failure on a non-Number result, is reported as
            // a Failure instead of escaping the task.
            result = ((Number) connection.withConnection(new EpisodeCountQuery(loader, group, 5))).intValue();
        } catch (Throwable thrown) {
            result = ResultKt.createFailure(thrown);
        }
        // Posted for both success and failure. The generation is not checked again here, so the
        // result task has to decide itself whether the result is still wanted.
        loader.mainHandler.post(new EpisodeCountResultTask(requestId, loader, result, callback, group, startedAt, first, second, chain, connection));
    }
}
