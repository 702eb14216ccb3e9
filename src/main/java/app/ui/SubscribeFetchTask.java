/*
 * Fetches the account's subscription list on a background thread: online for mode 0, offline for
 * any other mode. It leaves the list in the shared MutableRef, where the caller reads it after the
 * run finishes. A thrown error is wrapped in ResultFailure, logged as a warning and replaced with
 * AppConfig.EMPTY, so result.element always ends up holding that value or the fetched list. Every
 * run also logs the row count and the elapsed milliseconds.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;


import collections.EmptyList;
import java.util.List;
import kotlin.Result;
import kotlin.ResultKt;
import runtime.MutableRef;
import runtime.Results;

// 拉取在线（mode 0）或离线订阅列表，失败时记为空列表。
public final class SubscribeFetchTask implements Runnable {
    public final int mode;
    /**
     * Output slot that is written exactly once, at the end of run. The caller owns it and must
     * wait for the task to complete before reading element.
     */
    public final MutableRef result;
    public final CloudSyncManager account;

    public SubscribeFetchTask(MutableRef result, CloudSyncManager account, int mode) {
        this.mode = mode;
        this.result = result;
        this.account = account;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                CloudSyncManager acc = this.account;
                // elapsedRealtime is monotonic, so wall-clock changes during the fetch do not
                // affect the reported duration.
                long t0 = SystemClock.elapsedRealtime();
                Object result;
                try {
                    result = acc.api.fetchSubscriptions(true);
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                Throwable failure = Results.exceptionOrNull(result);
                if (failure != null) {
                    Log.w("HongguoAccount", "online subscribe fetch failed: " + failure.getMessage());
                }
                // The failure is swapped for AppConfig.EMPTY before it is stored and before the
                // List cast in the next log line, so that cast never sees a ResultFailure.
                if (result instanceof Result.Failure) {
                    result = EmptyList.INSTANCE;
                }
                this.result.value = result;
                Log.i("HongguoAccount", "subscribe online: " + ((List) result).size() + " rows in " + (SystemClock.elapsedRealtime() - t0) + "ms");
                return;
            }
            default: {
                CloudSyncManager acc = this.account;
                long t0 = SystemClock.elapsedRealtime();
                Object result;
                try {
                    // Same steps as mode 0, except that false is passed to fetchSubscriptions and
                    // the log text says "offline".
                    result = acc.api.fetchSubscriptions(false);
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                Throwable failure = Results.exceptionOrNull(result);
                if (failure != null) {
                    Log.w("HongguoAccount", "offline subscribe fetch failed: " + failure.getMessage());
                }
                if (result instanceof Result.Failure) {
                    result = EmptyList.INSTANCE;
                }
                this.result.value = result;
                Log.i("HongguoAccount", "subscribe offline: " + ((List) result).size() + " rows in " + (SystemClock.elapsedRealtime() - t0) + "ms");
                return;
            }
        }
    }
}
