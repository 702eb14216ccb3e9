/*
 * Fetches a list for a query and category through the activity's AppState on the thread that runs
 * it. It then posts a TaskRunnable with the list, page, callback and start time to the activity's
 * main handler.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;

import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

public final class ListFetchTask implements Runnable {
    public final MainActivity activity;
    public final String query;
    public final String category;
    public final int page;
    public final DanmakuView callback;
    public final long startTime;

    public ListFetchTask(MainActivity activity, String query, String category, int page, DanmakuView callback, long startTime) {
        this.activity = activity;
        this.query = query;
        this.category = category;
        this.page = page;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        String query = this.query;
        String category = this.category;
        int defaultColumns = MainActivity.defaultColumns;
        Object failure;
        // Any Throwable is wrapped in a Failure, which is replaced by AppConfig.EMPTY, so the
        // main-thread step always receives a List and never sees the error.
        try {
            failure = activity.appState.fetchList(query, category);
        } catch (Throwable e) {
            failure = ResultKt.createFailure(e);
        }
        List list2 = (List) (failure instanceof Result.Failure ? CollectionsKt.emptyList() : failure);
        activity.mainHandler.post(new TaskRunnable(activity, this.page, this.callback, list2, this.startTime));
    }
}
