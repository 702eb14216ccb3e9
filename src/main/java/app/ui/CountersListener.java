/*
 * Analytics listener of the main player: adds dropped frames and codec errors to the counters and
 * logs them with the episode that is playing.
 */
package app.ui;

import android.util.Log;

import app.analytics.PlaybackEventListener;
import app.analytics.PlaybackEventTime;
import com.hongguotv.nativeapp.MainActivity;
import player.PlayerControl;

public final class CountersListener implements PlaybackEventListener {
    public final PlaybackCounters counters;
    public final PlayerControl player;
    public final MainActivity activity;

    public CountersListener(PlaybackCounters counters, PlayerControl player, MainActivity activity) {
        this.counters = counters;
        this.player = player;
        this.activity = activity;
    }

    @Override
    public final void onDroppedFrames(PlaybackEventTime eventTime, int droppedFrames) {
        this.counters.droppedFrames += droppedFrames;
    }

    @Override
    public final void onCodecError(PlaybackEventTime eventTime, Exception error) {
        this.counters.codecErrors++;
        Log.w("HongguoTV", "codec error #" + this.counters.codecErrors + " episode=" + this.activity.currentEpisodeIndex + ": " + error.getMessage());
    }
}
