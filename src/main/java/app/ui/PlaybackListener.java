/*
 * Listens to one player instance for one playback attempt and turns player events into UI updates,
 * diagnostics log lines, progress saving and episode advances in the main activity. Every callback
 * first checks `isActive`, which ties the listener to the activity's current player, its
 * `destroyGeneration` and the media item last seen, so that events from a replaced player are
 * dropped. `q` is the only callback that changes state outside the UI: on an automatic move to the
 * next playlist item it marks the previous episode complete, rotates the preloaded sources, trims
 * finished items from the playlist and moves the sleep timer along. `u` reacts to state changes:
 * it reports the first ready state once, shows or hides the buffering UI, and on end either
 * advances to the next episode or stops.
 */
package app.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.media.BackupProgress;
import app.media.CodecProbe;
import app.media.DataSourceSession;
import app.media.Series;
import app.media.SeriesDetail;
import app.playback.PlaybackTimer;

import com.hongguotv.nativeapp.MainActivity;

import format.StringFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PlaybackListener implements q.M_2 {

    public final MainActivity activity;

    public final ExoPlayer player;

    /**
     * Snapshot of the activity's `destroyGeneration` at creation; a mismatch later means the
     * activity rebuilt its player and this listener is stale.
     */
    public final int generation;

    public final SeriesDetail series;

    /**
     * Object whose `d` field is read and cleared in `u`, so the ready-time log and the cloud
     * progress report happen only once, on the first ready state.
     */
    public final Ref.BooleanRef readyFlag;

    public final DataSourceSession preloaded;

    public final boolean reused;

    /**
     * Timestamp in `SystemClock.elapsedRealtime` milliseconds, the base for every elapsed value
     * logged here.
     */
    public final long startTimeMs;

    /**
     * Read and cleared in `k` in the same way as `readyFlag`, so only the first call clears the
     * shutter; later calls log a repeat entry instead.
     */
    public final Ref.BooleanRef firstFrameFlag;

    /**
     * Id of the media item this listener treats as current; `isActive` compares against it and `q`
     * updates it when the player moves to a different item.
     */
    public String lastMediaId;

    public PlaybackListener(String str, MainActivity mainActivity, ExoPlayer exoPlayer, int i, SeriesDetail seriesDetail, Ref.BooleanRef readyFlag, DataSourceSession dataSourceSession, boolean z, long j, Ref.BooleanRef firstFrameFlag) {
        this.activity = mainActivity;
        this.player = exoPlayer;
        this.generation = i;
        this.series = seriesDetail;
        this.readyFlag = readyFlag;
        this.preloaded = dataSourceSession;
        this.reused = z;
        this.startTimeMs = j;
        this.firstFrameFlag = firstFrameFlag;
        this.lastMediaId = str;
    }

    @Override
    public final void A(q.I_2 parameters) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        if (isActive()) {
            MainActivity mainActivity = this.activity;
            mainActivity.updateMediaSession();
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            // Logs the value of field `a` from the parameters; episode numbers in all logs are the
            // zero-based `currentEpisodeIndex` plus one.
            Diagnostics.logEvent("speed=" + parameters.a + " ep=" + (mainActivity.currentEpisodeIndex + 1));
        }
    }

    @Override
    public final void G(boolean isPlaying) {
        if (isActive()) {
            MainActivity mainActivity = this.activity;
            View view = mainActivity.hudView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hud");
                throw null;
            }
            // Visibility 0 is `View.VISIBLE`; the HUD timer is restarted only when the HUD is
            // already showing, so a play or pause change never pops it up.
            if (view.getVisibility() == 0) {
                mainActivity.showHudTemporarily();
            }
            // The control bar's 播放/暂停 label follows the player, also when it starts on its own.
            mainActivity.refreshPlayerControls();
            mainActivity.updateMediaSession();
            if (isPlaying) {
                Diagnostics diagnostics = Diagnostics.INSTANCE;
                Diagnostics.logEvent("isPlaying=true ep=" + (mainActivity.currentEpisodeIndex + 1) + " pos=" + ((x.z_2) this.player).x());
            }
        }
    }

    @Override
    public final void a(q.e0_2 videoSize) {
        Intrinsics.checkNotNullParameter(videoSize, "size");
        if (isActive()) {
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            int width = videoSize.a;
            int height = videoSize.b;
            int episode = this.activity.currentEpisodeIndex + 1;
            Diagnostics.logEvent(StringFormat.builder("videoSize ", width, "x", height, " ep=").append(episode).toString());
        }
    }

    @Override
    public final void b(q.H_2 error) {
        Intrinsics.checkNotNullParameter(error, "error");
        if (isActive()) {
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            String content = "ERROR " + error.a() + " ep=" + (this.activity.currentEpisodeIndex + 1);
            Diagnostics.logEvent(content);
            // The error is logged before the activity's error UI is shown, so the log keeps the
            // error even if that UI is never displayed.
            this.activity.showPlaybackError(error);
        }
    }

    @Override
    public final void e(int suppressionReason) {
        // Reason 0 is not logged, so only nonzero suppression reasons leave an entry.
        if (isActive() && suppressionReason != 0) {
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            String content = "suppressed reason=" + suppressionReason + " ep=" + (this.activity.currentEpisodeIndex + 1);
            Diagnostics.logEvent(content);
        }
    }

    @Override
    public final void g(int reason, q.N_2 oldPosition, q.N_2 newPosition) {
        if (isActive()) {
            this.activity.updateMediaSession();
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            // Logs field `f` of the old and new positions as an "old->new" pair.
            String content = "discontinuity reason=" + reason + " " + oldPosition.f + "->" + newPosition.f;
            Diagnostics.logEvent(content);
        }
    }

    /**
     * True while this listener's player is still current and plays the media item it last saw.
     */
    public final boolean isActive() {
        // The reference and generation test comes first; it is cheap and rejects a listener whose
        // player was swapped out before the timeline is read.
        MainActivity mainActivity = this.activity;
        if (mainActivity.player != this.player || mainActivity.destroyGeneration != this.generation) {
            return false;
        }
        R.e_2 basePlayer = (R.e_2) this.player;
        x.z_2 exoPlayerImpl = (x.z_2) basePlayer;
        q.T_2 timeline = exoPlayerImpl.z();
        // An empty timeline yields a null id, which matches only while `lastMediaId` is also null;
        // otherwise the id of the item at index `v()` is compared.
        q.z_2 mediaItem = timeline.p()
            ? null
            : timeline.m(exoPlayerImpl.v(), (q.S_2) basePlayer.a, 0L).c;
        String id = mediaItem != null ? mediaItem.a : null;
        return Intrinsics.areEqual(id, this.lastMediaId);
    }

    @Override
    public final void k() {
        if (isActive()) {
            MainActivity mainActivity = this.activity;
            View view = mainActivity.loadingBar;
            if (view != null) {
                // Visibility 8 is `View.GONE` and 0 is `View.VISIBLE`: the loading bar is hidden
                // and the buffering bar shown.
                view.setVisibility(8);
            }
            View view2 = mainActivity.bufferingBar;
            if (view2 != null) {
                view2.setVisibility(0);
            }
            // Time since `startTimeMs`; for example, a start at 1000 ms and this call at 1850 ms
            // gives 850.
            long elapsedRealtime = SystemClock.elapsedRealtime() - this.startTimeMs;
            Ref.BooleanRef flag = this.firstFrameFlag;
            if (flag.element) {
                flag.element = false;
                PlayerView playerView = mainActivity.playerView;
                if (playerView != null) {
                    // Color 0 is transparent, so the shutter stops covering the video once the
                    // first call reaches here; the early return keeps the repeat log line below
                    // from being written too.
                    playerView.setShutterBackgroundColor(0);
                }
                Log.i("HongguoTV", "Playback first frame episode=" + (mainActivity.currentEpisodeIndex + 1) + " preloaded=" + (this.preloaded != null) + " reused=" + this.reused + " elapsedMs=" + elapsedRealtime);
                Diagnostics diagnostics = Diagnostics.INSTANCE;
                String content = "FIRST_FRAME ep=" + (mainActivity.currentEpisodeIndex + 1) + " elapsed=" + elapsedRealtime + "ms -> shutter cleared";
                Diagnostics.logEvent(content);
                return;
            }
            Diagnostics diagnostics2 = Diagnostics.INSTANCE;
            String content2 = "FIRST_FRAME(re) ep=" + (mainActivity.currentEpisodeIndex + 1) + " pos=" + ((x.z_2) this.player).x() + " elapsed=" + elapsedRealtime + "ms";
            Diagnostics.logEvent(content2);
        }
    }

    @Override
    public final void o(int reason, boolean playWhenReady) {
        if (isActive() && reason != 1) {
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            String content = "playWhenReady=" + playWhenReady + " reason=" + reason + " ep=" + (this.activity.currentEpisodeIndex + 1);
            Diagnostics.logEvent(content);
        }
    }

    @Override
    public final void q(q.z_2 newMediaItem, int reason) {
        int i;
        MainActivity mainActivity = this.activity;
        // Only the player and generation are checked here, not the full `isActive`, because the
        // item id has just changed and would no longer match `lastMediaId`.
        if (mainActivity.player == this.player && mainActivity.destroyGeneration == this.generation) {
            String id = newMediaItem != null ? newMediaItem.a : null;
            if (id == null || id.equals(this.lastMediaId)) {
                return;
            }
            // `lastMediaId` is updated before the reason and index checks, so later callbacks stay
            // active for the new item even when no episode advance happens below.
            this.lastMediaId = id;
            SeriesDetail detail = this.series;
            List<String> episodes = detail.episodes;
            List<String> list = detail.episodes;
            Series series = detail.series;
            int indexOf = episodes.indexOf(id);
            // Only reason 1 with an id found in this series' episode list counts as an automatic
            // advance; any other transition just records the new id.
            if (reason != 1 || indexOf < 0) {
                return;
            }
            int previousIndex = mainActivity.currentEpisodeIndex;
            long durationMs = -1;
            try {
                x.z_2 exoPlayerImpl = (x.z_2) this.player;
                // The duration is read from the item before the current index, which is the
                // episode just finished; if the read throws, it stays -1 and is then clamped to 0.
                durationMs = t.K_2.O(exoPlayerImpl.z().m(exoPlayerImpl.v() - 1, new q.S_2(), 0L).l);
                if (durationMs < 0) {
                    durationMs = 0;
                }
            } catch (Throwable th) {
                // Duration of the finished episode is unknown; it is stored as 0 below.
            }
            if (durationMs < 0) {
                durationMs = 0L;
            }
            Library library = mainActivity.library;
            if (library == null) {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            // The finished episode is saved with both position and duration set to the duration
            // and the completion flag true, so it is stored as fully watched.
            library.saveProgress(new BackupProgress(series, list.get(previousIndex), previousIndex, durationMs, durationMs, true, System.currentTimeMillis()));
            CloudSyncManager cloudSyncManager = mainActivity.accountManager;
            if (cloudSyncManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                throw null;
            }
            cloudSyncManager.reportProgress(series.id, list.get(previousIndex), previousIndex, durationMs, durationMs, list.size(), series.title, series.cover, true);
            // The old preload slots are captured before the rotation below: the second-level slots
            // (`nextPrefetchSession`, `nextPrefetchClient`) move up to become the current preload, and the old
            // current ones are released.
            DataSourceSession dataSourceSession = mainActivity.prefetchedVideo;
            http.HttpClient nextPrefetchClient = mainActivity.playbackClient;
            mainActivity.currentEpisodeIndex = indexOf;
            TextView textView = mainActivity.titleView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playbackTitle");
                throw null;
            }
            textView.setText(series.title + "  ·  第 " + (indexOf + 1) + " 集");
            // Resets the progress save bookkeeping so the new episode starts its own save timing
            // from now.
            mainActivity.lastUpdateTime = 0L;
            mainActivity.lastSavedMs = null;
            mainActivity.lastPosition = SystemClock.elapsedRealtime();
            x.z_2 exoPlayerImpl2 = (x.z_2) this.player;
            ArrayList arrayList = exoPlayerImpl2.p;
            // State 3 is the ready state, as the state-name mapping in `u` shows; `isBuffering` is
            // set when the player is ready.
            mainActivity.isBuffering = exoPlayerImpl2.G() == 3;
            mainActivity.prefetchedVideo = mainActivity.nextPrefetchSession;
            mainActivity.playbackClient = mainActivity.nextPrefetchClient;
            mainActivity.nextPrefetchSession = null;
            mainActivity.nextPrefetchClient = null;
            mainActivity.coverUrl = null;
            if (dataSourceSession != null) {
                // The old session is closed only after it has been taken out of the activity
                // field, so no code reaches it through `prefetchedVideo` afterward.
                dataSourceSession.close();
            }
            mainActivity.runInBackground(nextPrefetchClient);
            // Drop the finished items in front of the new current one from the playlist.
            if (exoPlayerImpl2.v() > 0) {
                int currentMediaItemIndex = exoPlayerImpl2.v();
                // Items at indices 0 to `min - 1` are removed, where `min` is the current index
                // bounded by the list size; with current index 2 and five items, items 0 and 1 are
                // dropped and the current item becomes index 0.
                exoPlayerImpl2.g0();
                r.g_2.m(currentMediaItemIndex >= 0);
                int size = arrayList.size();
                int min = Math.min(currentMediaItemIndex, size);
                if (size > 0 && min != 0) {
                    x.Y_2 playbackInfo = exoPlayerImpl2.l0;
                    int currentWindowIndex = exoPlayerImpl2.B(playbackInfo);
                    long positionUs = exoPlayerImpl2.s(playbackInfo);
                    q.T_2 timeline = playbackInfo.a;
                    // The counter field `I` is raised before the change is applied, and `e0` below
                    // applies the change.
                    exoPlayerImpl2.I++;
                    int i2 = min - 1;
                    while (true) {
                        if (i2 < 0) {
                            break;
                        }
                        arrayList.remove(i2);
                        i2--;
                    }
                    E.P_2 shuffleOrder = exoPlayerImpl2.O;
                    int[] indices = shuffleOrder.b;
                    int[] newShuffledIndices = new int[indices.length - min];
                    int i3 = 0;
                    // Rebuilds the shuffled index array without the removed entries: values in
                    // `[0, min)` are dropped and larger values shift down by `min`. With `min` =
                    // 2, `[2, 0, 3, 1]` becomes `[0, 1]`; `i3` counts the entries skipped so far,
                    // which fixes each kept value's output slot, and negative values are copied
                    // unchanged.
                    for (int i4 = 0; i4 < indices.length; i4++) {
                        int value = indices[i4];
                        if (value < 0 || value >= min) {
                            i = i4 - i3;
                            if (value >= 0) {
                                value -= min;
                            }
                            newShuffledIndices[i] = value;
                        } else {
                            i3++;
                        }
                    }
                    // The new shuffle order is seeded from the old order's random source, so later
                    // shuffles continue from that source.
                    exoPlayerImpl2.O = new E.P_2(newShuffledIndices, new Random(shuffleOrder.a.nextLong()));
                    x.e0_2 playlistTimeline = new x.e0_2(arrayList, exoPlayerImpl2.O);
                    x.Y_2 withTimeline = exoPlayerImpl2.M(playbackInfo, playlistTimeline, exoPlayerImpl2.D(timeline, playlistTimeline, currentWindowIndex, positionUs));
                    int playbackState = withTimeline.e;
                    // If the old current window was among the removed items while playback was
                    // running, and `U` returns -1 for its period, the new playback info is moved
                    // to state 4.
                    if (playbackState != 1 && playbackState != 4 && currentWindowIndex >= 0 && currentWindowIndex < min) {
                        Object periodUid = playbackInfo.b.a;
                        if (x.G_2.U((q.S_2) exoPlayerImpl2.a, exoPlayerImpl2.o, exoPlayerImpl2.G, exoPlayerImpl2.H, periodUid, timeline, playlistTimeline) == -1) {
                            withTimeline = x.z_2.L(withTimeline, 4);
                        }
                    }
                    x.G_2 internalPlayer = exoPlayerImpl2.l;
                    E.P_2 updatedShuffleOrder = exoPlayerImpl2.O;
                    t.H_2 handlerWrapper = internalPlayer.j;
                    handlerWrapper.getClass();
                    t.G_2 obtainMessage = t.H_2.d();
                    // Message 20 is sent to the internal player with the range 0 to `min` and the
                    // new shuffle order, so that side removes the same items.
                    obtainMessage.a = handlerWrapper.a.obtainMessage(20, 0, min, updatedShuffleOrder);
                    obtainMessage.b();
                    exoPlayerImpl2.e0(withTimeline, 0, !withTimeline.b.a.equals(exoPlayerImpl2.l0.b.a), 4, exoPlayerImpl2.y(withTimeline), -1, false);
                }
            }
            Library library3 = mainActivity.library;
            if (library3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            }
            // In seamless mode playback restarts from position 0 for the new episode and the
            // danmaku view gets a clock only while `isBuffering` is set; otherwise the danmaku
            // view is just switched off.
            if (library3.isSeamless()) {
                mainActivity.startPlayback(id, series.id, 0L);
                DanmakuView danmakuView = mainActivity.getPlayerTag();
                if (danmakuView != null) {
                    danmakuView.setClock(mainActivity.isBuffering ? new ActivityAction(mainActivity, 16) : null);
                }
            } else {
                DanmakuView danmakuView2 = mainActivity.getPlayerTag();
                if (danmakuView2 != null) {
                    danmakuView2.setActive(false);
                }
            }
            View view = mainActivity.hudView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hud");
                throw null;
            }
            if (view.getVisibility() == 0) {
                mainActivity.updatePlaybackText();
            }
            mainActivity.updateMediaSession();
            PlaybackTimer playbackTimer = mainActivity.focusController;
            Long l = (Long) playbackTimer.endMs;
            // Sleep timer: if an end time is set and the value from the probe has reached it, the
            // timer fires and playback stops; otherwise an episode countdown is decremented. For
            // example, `remaining` 1 becomes 0 and stops playback, while 0 means no countdown.
            if (l != null && ((Number) ((CodecProbe) playbackTimer.probe).invoke()).longValue() >= l.longValue()) {
                playbackTimer.fire();
                MainActivity.applySleepTimerStop(mainActivity);
            } else {
                int i5 = playbackTimer.remaining;
                if (i5 > 0) {
                    int i6 = i5 - 1;
                    playbackTimer.remaining = i6;
                    if (i6 == 0) {
                        MainActivity.applySleepTimerStop(mainActivity);
                    }
                }
            }
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            String content = "auto advance ep=" + (indexOf + 1) + " seamless";
            Diagnostics.logEvent(content);
            Log.i("HongguoTV", "Auto advance episode=" + (indexOf + 1) + " (seamless)");
        }
    }

    @Override
    public final void u(int playbackState) {
        if (isActive()) {
            MainActivity mainActivity = this.activity;
            SeriesDetail detail = this.series;
            if (playbackState == 3) {
                x.z_2 exoPlayerImpl = (x.z_2) this.player;
                // When the check `A().a(2)` fails, an error with code 4005 is shown and the method
                // returns early, so the state log below is skipped for this event.
                if (!exoPlayerImpl.A().a(2)) {
                    Bundle bundle = Bundle.EMPTY;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    mainActivity.showPlaybackError(new q.H_2("资源没有可解码的视频轨道", null, 4005, elapsedRealtime));
                    return;
                }
                mainActivity.isBuffering = true;
                DanmakuView danmakuView = mainActivity.getPlayerTag();
                if (danmakuView != null) {
                    danmakuView.setClock(mainActivity.isBuffering ? new ActivityAction(mainActivity, 15) : null);
                }
                Ref.BooleanRef flag = this.readyFlag;
                if (flag.element) {
                    flag.element = false;
                    long elapsedRealtime2 = SystemClock.elapsedRealtime();
                    mainActivity.lastPosition = elapsedRealtime2;
                    Log.i("HongguoTV", "Playback ready episode=" + (mainActivity.currentEpisodeIndex + 1) + " preloaded=" + (this.preloaded != null) + " reused=" + this.reused + " elapsedMs=" + (elapsedRealtime2 - this.startTimeMs));
                    Diagnostics diagnostics = Diagnostics.INSTANCE;
                    // The value logged is the same elapsed time as in the log line just before,
                    // because `lastPosition` was just set to the current time.
                    long j = mainActivity.lastPosition - this.startTimeMs;
                    String content = "STATE_READY ep=" + (mainActivity.currentEpisodeIndex + 1) + " elapsed=" + j + "ms";
                    Diagnostics.logEvent(content);
                    CloudSyncManager cloudSyncManager = mainActivity.accountManager;
                    if (cloudSyncManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                        throw null;
                    }
                    Series series = detail.series;
                    List<String> episodes = detail.episodes;
                    String str = series.id;
                    String str2 = episodes.get(mainActivity.currentEpisodeIndex);
                    int progressIndex = mainActivity.currentEpisodeIndex;
                    long currentPosition = exoPlayerImpl.x();
                    // A negative position or duration is reported as 0 to the cloud sync.
                    if (currentPosition < 0) {
                        currentPosition = 0;
                    }
                    long duration = exoPlayerImpl.C();
                    cloudSyncManager.reportProgress(str, str2, progressIndex, currentPosition, duration >= 0 ? duration : 0L, episodes.size(), series.title, series.cover, true);
                }
                View view = mainActivity.hudView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hud");
                    throw null;
                }
                if (view.getVisibility() == 0) {
                    mainActivity.updatePlaybackText();
                }
            }
            Diagnostics diagnostics2 = Diagnostics.INSTANCE;
            // States 1, 2 and 3 map to IDLE, BUFFERING and READY; any other value, including 4, is
            // logged as ENDED.
            String stateName = playbackState != 1 ? playbackState != 2 ? playbackState != 3 ? "ENDED" : "READY" : "BUFFERING" : "IDLE";
            StringBuilder sb = new StringBuilder();
            sb.append("state=").append(stateName);
            sb.append(" ep=").append(mainActivity.currentEpisodeIndex + 1);
            sb.append(" pos=").append(((x.z_2) this.player).x());
            // The difference between `q()` and the position `x()`, floored at 0 so that a lagging
            // value never logs a negative amount.
            long bufferedPosition = ((x.z_2) this.player).q() - ((x.z_2) this.player).x();
            if (bufferedPosition < 0) {
                bufferedPosition = 0;
            }
            sb.append(" buffered=").append(bufferedPosition).append("ms");
            String content2 = sb.toString();
            Diagnostics.logEvent(content2);
            // The buffering UI appears only in state 2 and only after `isBuffering` was set;
            // removing `hideControlsTask` keeps the controls from hiding while the buffering text
            // is shown.
            if (playbackState == 2 && mainActivity.isBuffering) {
                PlayerView playerView = mainActivity.playerView;
                if (playerView != null) {
                    playerView.setShutterBackgroundColor(0);
                }
                PlayerView playerView2 = mainActivity.playerView;
                if (playerView2 != null) {
                    playerView2.setShowBuffering(0);
                }
                View view2 = mainActivity.loadingBar;
                if (view2 != null) {
                    view2.setVisibility(0);
                }
                TextView textView = mainActivity.playbackText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playbackText");
                    throw null;
                }
                textView.setText("缓冲中…");
                mainActivity.mainHandler.removeCallbacks(mainActivity.hideControlsTask);
            } else {
                View view3 = mainActivity.loadingBar;
                if (view3 != null) {
                    view3.setVisibility(8);
                }
            }
            mainActivity.updateMediaSession();
            if (playbackState == 4) {
                // The final position is saved first, so it is stored whether the timer stops
                // playback, the next episode starts, or the episode simply ends.
                mainActivity.savePlaybackProgress(true);
                PlaybackTimer playbackTimer = mainActivity.focusController;
                Long l = (Long) playbackTimer.endMs;
                if (l != null && ((Number) ((CodecProbe) playbackTimer.probe).invoke()).longValue() >= l.longValue()) {
                    playbackTimer.fire();
                    MainActivity.applySleepTimerStop(mainActivity);
                    return;
                }
                int i = playbackTimer.remaining;
                if (i > 0) {
                    int i2 = i - 1;
                    playbackTimer.remaining = i2;
                    if (i2 == 0) {
                        MainActivity.applySleepTimerStop(mainActivity);
                        return;
                    }
                }
                // Autoplay moves to the next episode only if all three activity flags allow it,
                // autoplay is on, and the current index is below the bound `CollectionsKt.getLastIndex` returns for
                // the episode list.
                if (mainActivity.isLoading && mainActivity.isActive2 && !mainActivity.isPaused) {
                    Library library = mainActivity.library;
                    if (library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    if (library.isAutoplay() && mainActivity.currentEpisodeIndex < CollectionsKt.getLastIndex(detail.episodes)) {
                        MainActivity.seekToPosition(mainActivity, mainActivity.currentEpisodeIndex + 1, 0L, false, 14);
                        return;
                    }
                }
                // Reached when there is no advance: `isActive2` is cleared, `h()` is called on the
                // player, and the ended message and the controls are shown.
                mainActivity.isActive2 = false;
                ((R.e_2) this.player).h();
                TextView textView2 = mainActivity.playbackText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playbackText");
                    throw null;
                }
                textView2.setText("本集已结束");
                mainActivity.showControls(null);
            }
        }
    }
}
