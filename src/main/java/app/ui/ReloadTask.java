/*
 * Runnable that carries out one of several MainActivity jobs, chosen by kind. The jobs are:
 * loading catalog images, fetching items and handing them to the UI thread, updating the clock,
 * logging startup time, recovering playback, hiding controls, resuming a saved position, starting
 * favourite counting, shutting down the HTTP client and reacting to the network state. Every job
 * reads and writes activity fields directly. Several jobs first check currentScreen and isLoading,
 * so one that runs after the user has left that screen does nothing.
 */
package app.ui;

import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ScrollView;

import app.media.AppState;
import app.media.DeviceRegistry;
import app.media.IntHolder;
import com.hongguotv.nativeapp.MainActivity;
import app.dispatch.Dispatcher;
import kotlin.Result;
import kotlin.ResultKt;
import player.PlayerStatus;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import runtime.Checks;

public final class ReloadTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ReloadTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Object failure;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // This loads the images visible in the scroll view and schedules
                // visibleImagesRunnable again after 1.5s. Nothing is scheduled once the screen is
                // not "catalog", loading has stopped, the activity is destroyed or the scroll view
                // is null.
                if (Checks.areEqual(activity.currentScreen, "catalog") && activity.isLoading && !activity.isDestroyed()) {
                    ScrollView scrollView = activity.contentScroll;
                    if (scrollView != null) {
                        MainActivity.loadVisibleImages(new Rect(), activity, scrollView);
                        activity.mainHandler.postDelayed(activity.visibleImagesRunnable, 1500L);
                        return;
                    }
                    return;
                }
                return;
            case 1: {
                int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                // Any Throwable from fetchItems, including the uninitialized-library error, is
                // captured as a Result failure. The Dispatcher run on the UI thread therefore
                // receives null for a failed fetch instead of an exception.
                try {
                    AppState appState = activity.appState;
                    Library library = activity.library;
                    if (library == null) {
                        Checks.throwUninitialized("library");
                        throw null;
                    }
                    failure = appState.fetchItems(library.snapshot(), activity.getShownIds());
                } catch (Throwable th) {
                    failure = ResultKt.createFailure(th);
                }
                List list = (List) (failure instanceof Result.Failure ? null : failure);
                activity.runOnUiThread(new Dispatcher(activity, list, 14));
                return;
            }
            case 2: {
                int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                activity.updateClock();
                return;
            }
            case 3:
                Log.i("HongguoTV", "Home content ready cached=" + activity.homeFromCache + " elapsedMs=" + (SystemClock.elapsedRealtime() - activity.startTime));
                return;
            case 4:
                // autoPlay2 is cleared on every run, even when recovery is skipped.
                activity.autoPlay2 = false;
                IntHolder intHolder = activity.recoveryAttempts;
                if (activity.isLoading && Checks.areEqual(activity.currentScreen, "player") && activity.destroyed && activity.focusLocked) {
                    // When offline, this hands off to schedulePlaybackRetry without using up an
                    // attempt.
                    if (!activity.isNetworkConnected()) {
                        activity.schedulePlaybackRetry();
                        return;
                    }
                    // There are at most three automatic attempts: the counter goes 0→1, 1→2 and
                    // 2→3, and at 3 later runs return without replaying. From the second attempt
                    // on, DeviceRegistry is reset before the current episode is replayed at
                    // lastPosition2.
                    if (intHolder.v < 3) {
                        int attempt = intHolder.v + 1;
                        intHolder.v = attempt;
                        Log.i("HongguoTV", "Automatic playback recovery " + attempt + "" + activity.lastPosition2 + "");
                        if (intHolder.v >= 2) {
                            DeviceRegistry.INSTANCE.reset();
                        }
                        activity.playEpisode(activity.currentEpisodeIndex, activity.lastPosition2, activity.isBackground, true);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                // The controls are hidden only while playback is running. With autoPlay set, or
                // with a paused or missing player, they stay visible.
                if (Checks.areEqual(activity.currentScreen, "player") && !activity.autoPlay) {
                    PlayerStatus player = activity.player;
                    if (player != null && player.isPlaying() && !activity.destroyed) {
                        activity.hideControls();
                        return;
                    }
                    return;
                }
                return;
            case 6:
                Number number = activity.lastSavedMs;
                // This is a one-shot seek. lastSavedMs is cleared whether or not a player existed,
                // so a saved position is applied at most once.
                if (number != null) {
                    long longValue = number.longValue();
                    PlayerStatus playerStatus = activity.player;
                    if (playerStatus != null) {
                        playerStatus.seekTo(5, longValue);
                    }
                }
                activity.lastSavedMs = null;
                return;
            case 7:
                // A favourite-count batch starts only while the catalog is loading; a missing
                // favoriteMonitor throws.
                if (activity.isLoading && Checks.areEqual(activity.currentScreen, "catalog")) {
                    FavoriteCountRefresher favoriteMonitor = activity.favoriteMonitor;
                    if (favoriteMonitor == null) {
                        Checks.throwUninitialized("favoriteMonitor");
                        throw null;
                    }
                    FavoriteCountRefresher.startBatch(favoriteMonitor);
                    return;
                }
                return;
            case 8:
                AppState appState = activity.appState;
                // The HTTP client is shut down in this order: cancel calls, drop pooled
                // connections, then stop the dispatcher's executor. The cast expects a
                // ThreadPoolExecutor and throws ClassCastException for any other executor type.
                appState.httpClient.dispatcher.cancelAll();
                appState.httpClient.connectionPool.evictAll();
                ((ThreadPoolExecutor) appState.httpClient.dispatcher.executorService()).shutdown();
                return;
            default:
                ConnectivityManager connectivityManager = activity.connectivityManager;
                if (connectivityManager == null) {
                    Checks.throwUninitialized("connectivity");
                    throw null;
                }
                // Resources are released when the network is metered or down. Separately, a
                // playback retry is scheduled when the same player conditions as kind 4 hold.
                if (connectivityManager.isActiveNetworkMetered() || !activity.isNetworkConnected()) {
                    activity.releaseResources();
                }
                if (activity.isLoading && Checks.areEqual(activity.currentScreen, "player") && activity.destroyed && activity.focusLocked) {
                    activity.schedulePlaybackRetry();
                    return;
                }
                return;
        }
    }
}
