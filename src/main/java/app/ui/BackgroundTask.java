/*
 * Runs one of three background jobs, picked by `kind`, which each constructor sets together with
 * its own arguments. Kind 0 reports a failed favorite sync, kind 1 fetches a video source through
 * a cancellable scope and posts the outcome back to the controller's handler, and kind 2 creates a
 * media metrics playback session and stores its log session id for a player. The generic fields
 * `owner`, `payload` and `argument` hold different types per kind, and `run` casts them back the
 * same way the matching constructor stored them.
 */
package app.ui;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.widget.Toast;

import app.media.CancelScope;
import app.media.DataSourceSession;
import app.player.MainTask;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object argument;
    public final boolean flag;

    /**
     * Kind 0: `z` tells whether the local entry should be removed, `str` is its key and `th` is
     * the failure shown to the user.
     */
    public BackgroundTask(boolean z, CloudSyncManager cloudSyncManager, String str, Throwable th) {
        this.kind = 0;
        this.flag = z;
        this.owner = cloudSyncManager;
        this.argument = str;
        this.payload = th;
    }

    public BackgroundTask(CancelScope cancelScope, VideoPlayerController videoPlayerController, String str, boolean z) {
        this.kind = 1;
        this.owner = cancelScope;
        this.payload = videoPlayerController;
        this.argument = str;
        this.flag = z;
    }

    public BackgroundTask(Context context, boolean z, x.z_2 player, y.n_2 playerId) {
        this.kind = 2;
        this.owner = context;
        this.flag = z;
        this.argument = player;
        this.payload = playerId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                boolean isSuccess = this.flag;
                CloudSyncManager manager = (CloudSyncManager) this.owner;
                String key = (String) this.argument;
                Throwable throwable = (Throwable) this.payload;
                // The local entry is removed only when the flag is set, but the failure toast
                // (duration 1 is `Toast.LENGTH_LONG`) always appears.
                if (isSuccess) {
                    manager.library.removeLocal(key);
                }
                Toast.makeText(manager.activity, "收藏同步失败：" + throwable.getMessage() + "（已回滚）", 1).show();
                return;
            case 1:
                CancelScope session = (CancelScope) this.owner;
                VideoPlayerController controller = (VideoPlayerController) this.payload;
                String videoPath = (String) this.argument;
                boolean needCapture = this.flag;
                try {
                    // The outcome reaches the controller only through a post to its handler: kind
                    // 2 carries the fetched session and kind 3 the error.
                    DataSourceSession captured = (DataSourceSession) session.runCancellable(new CachedFetcher(session, controller, videoPath, needCapture));
                    controller.handler.post(new MainTask(controller, videoPath, captured, 2));
                    return;
                } catch (Exception error) {
                    boolean userCancelled = false;
                    // `cancelled` is read under the scope's lock; a failure caused by cancellation
                    // is dropped silently instead of being reported as an error.
                    synchronized (session) {
                        userCancelled = session.cancelled;
                    }
                    if (userCancelled) {
                        return;
                    }
                    controller.handler.post(new MainTask(controller, videoPath, error, 3));
                    return;
                }
            default:
                Context context = (Context) this.owner;
                boolean resetSession = this.flag;
                x.z_2 player = (x.z_2) this.argument;
                y.n_2 playerId = (y.n_2) this.payload;
                // If the media metrics service is missing, only a log line is written and no
                // session id is set.
                MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) context.getSystemService("media_metrics");
                y.m_2 wrapped;
                if (mediaMetricsManager == null) {
                    wrapped = null;
                } else {
                    wrapped = new y.m_2(context, mediaMetricsManager.createPlaybackSession());
                }
                if (wrapped == null) {
                    t.a_2.v("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    // The new session is registered with the player's holder only when
                    // `resetSession` is set; the session id is updated in either case.
                    if (resetSession) {
                        y.g_2 metricsHolder = player.r_3;
                        metricsHolder.getClass();
                        metricsHolder.f.a(wrapped);
                    }
                    LogSessionId logSessionId = wrapped.d.getSessionId();
                    // The id is replaced under the `playerId` lock after the check `r.g_2.A` on
                    // the previous id.
                    synchronized (playerId) {
                        A.b_2 sessionIdHolder = playerId.b;
                        sessionIdHolder.getClass();
                        LogSessionId previousId = (LogSessionId) sessionIdHolder.b;
                        LogSessionId noneId = LogSessionId.LOG_SESSION_ID_NONE;
                        r.g_2.A(y.k_2.l(previousId));
                        sessionIdHolder.b = logSessionId;
                    }
                }
                return;
        }
    }
}
