/*
 * Pushes one favorite change, a series id plus added or removed, to the account service. A failure
 * whose message contains the limit code is retried after 5, 15, 30 and 60 seconds for as long as
 * that code keeps coming back; any other failure ends the retries. If the push still fails in the
 * limited case, an account task is queued on the io executor when logged in. Any other failure is
 * handed to the main handler together with the series id and the flag.
 */
package app.ui;

import android.util.Log;

import app.media.HongguoAccount;

import java.util.Collections;
import java.util.List;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import runtime.Results;

public final class FavoritePushTask implements Runnable {
    public final CloudSyncManager owner;
    public final String seriesId;
    public final boolean favorite;

    public FavoritePushTask(CloudSyncManager owner, String seriesId, boolean favorite) {
        this.owner = owner;
        this.seriesId = seriesId;
        this.favorite = favorite;
    }

    @Override
    public final void run() {
        try {
            CloudSyncManager manager = this.owner;
            HongguoAccount api = manager.api;
            Unit unit = Unit.INSTANCE;

            Object result;
            try {
                Boolean added = this.favorite;
                api.pushFavorites(Collections.singletonList(new Pair(this.seriesId, added)));
                result = unit;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }

            // Success is logged only when the call returned without throwing.
            if (!(result instanceof Result.Failure)) {
                Log.i("HongguoAccount", "favorite push ok: " + this.seriesId + " added=" + this.favorite);
            }

            Throwable finalError = Results.exceptionOrNull(result);
            if (finalError != null) {
                String message = finalError.getMessage();

                // rate limited: retry with growing delays
                if (message != null && StringsKt.contains(message, "101144", false)) {
                    Long[] retryDelays = new Long[]{5000L, 15000L, 30000L, 60000L};
                    for (Long delay : CollectionsKt.listOf(retryDelays)) {
                        long waitTime = delay.longValue();

                        // Sleeping blocks the calling thread for up to 5 + 15 + 30 + 60 = 110
                        // seconds across all retries.
                        Thread.sleep(waitTime);

                        Object retryResult;
                        try {
                            Boolean added = this.favorite;
                            api.pushFavorites(Collections.singletonList(new Pair(this.seriesId, added)));
                            retryResult = unit;
                        } catch (Throwable th2) {
                            retryResult = ResultKt.createFailure(th2);
                        }

                        if (!(retryResult instanceof Result.Failure)) {
                            Log.i("HongguoAccount", "favorite push ok (retry): " + this.seriesId + " added=" + this.favorite);
                            // Clearing the error skips both the warning and the follow-up work
                            // below.
                            finalError = null;
                            break;
                        }

                        finalError = Results.exceptionOrNull(retryResult);
                        if (finalError != null) {
                            String retryMessage = finalError.getMessage();
                            if (retryMessage != null && StringsKt.contains(retryMessage, "101144", false)) {
                                continue;
                            }
                        }
                        // An error without the limit code stops retrying and is reported below as
                        // an ordinary failure.
                        break;
                    }
                }
            }

            if (finalError != null) {
                Throwable error = finalError;
                String message2 = error.getMessage();
                boolean isLimit = false;
                if (message2 != null) {
                    if (StringsKt.contains(message2, "101144", false)) {
                        isLimit = true;
                    }
                }
                // The log adds a note only in the limited case.
                Log.w("HongguoAccount", "favorite push " + this.seriesId + " failed: " + error.getMessage() + (isLimit ? " (限流，本机保留，触发补推)" : ""));
                if (isLimit) {
                    if (api.isLoggedIn()) {
                        manager.worker.execute(new AccountTask(manager, 6));
                    }
                } else {
                    // Other failures go to the main handler with the original flag, the series id
                    // and the error.
                    manager.mainHandler.post(new BackgroundTask(this.favorite, manager, this.seriesId, error));
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as InterruptedException from sleep, are rethrown unwrapped
            // even though run cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked because of erasure, so any Throwable leaves unwrapped. The return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
