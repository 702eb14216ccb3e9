/*
 * Receives playback analytics callbacks and writes one-line diagnostics through
 * Diagnostics.INSTANCE, each tagged with the 1-based episode number read from MainActivity.
 * Dropped-frame events add to the activity's droppedFrames. onStallEnd then reports that running
 * total once and resets it to zero, so these two methods together bracket a burst of drops. The
 * other callbacks only read activity state.
 */
package app.ui;

import app.analytics.PlaybackEventListener;
import app.analytics.PlaybackEventTime;
import app.format.TrackFormat;
import app.player.DecoderStats;
import format.StringFormat;
import player.PlayerControl;
import app.player.ReuseResult;
import com.hongguotv.nativeapp.MainActivity;
import runtime.Checks;
import text.StringUtils;

// 播放诊断：把掉帧、解码器和视频格式事件写入诊断日志。
public final class PlayerEventListener implements PlaybackEventListener {
    public final MainActivity activity;

    public PlayerEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDroppedFrames(PlaybackEventTime eventTime, int droppedCount) {
        // Zero or negative counts return early, so they neither log nor change the running total.
        if (droppedCount <= 0) {
            return;
        }
        MainActivity mainActivity = this.activity;
        PlayerControl playerControl = mainActivity.player;
        // The position is logged as "?" when no player exists.
        String posStr = playerControl != null ? playerControl.currentPosition() + "ms" : "?";
        // The count accumulates across calls until onStallEnd runs. For example, drops of 3 and
        // then 5 leave 8 for the burst summary.
        mainActivity.droppedFrames += droppedCount;
        Diagnostics.INSTANCE.log("stall droppedFrames count=" + droppedCount + " pos=" + posStr + " ep=" + (mainActivity.currentEpisodeIndex + 1));
    }

    @Override
    public final void onVideoDisabled(PlaybackEventTime eventTime, DecoderStats counters) {
        Checks.notNullParam(counters, "counters");
        int dropped = counters.droppedCount;
        int extra = counters.droppedExtraCount;
        int maxDropped = counters.maxConsecutiveDropped;
        int ep = this.activity.currentEpisodeIndex + 1;
        // The pieces are joined in order, giving text such as "videoDisabled dropped=4+1
        // maxDropped=2 ep=3".
        Diagnostics.INSTANCE.log(StringFormat.appendInts("videoDisabled dropped=", dropped, "+", extra, " maxDropped=").append(maxDropped).append(" ep=").append(ep)
                .toString());
    }

    @Override
    public final void onCodecError(PlaybackEventTime eventTime, Exception cause) {
        String simpleName = cause.getClass().getSimpleName();
        String message = cause.getMessage();
        // The message is cut to at most 160 characters to keep the log line short. A null message
        // is passed on as null.
        String shortMessage = message != null ? StringUtils.take(160, message) : null;
        int ep = this.activity.currentEpisodeIndex + 1;
        Diagnostics.INSTANCE.log(StringFormat.appendStrings("greenBlock codecError=", simpleName, ": ", shortMessage, " ep=").append(ep).toString());
    }

    @Override
    public final void onDecoderInitialized(PlaybackEventTime eventTime, String decoderName, long initializedTimestampMs) {
        Checks.notNullParam(decoderName, "decoderName");
        Diagnostics.INSTANCE.log("decoder=" + decoderName + " initMs=" + (initializedTimestampMs) + " ep=" + (this.activity.currentEpisodeIndex + 1));
    }

    @Override
    public final void onVideoFormatChanged(PlaybackEventTime eventTime, TrackFormat format, ReuseResult decoderReuseEvaluation) {
        Checks.notNullParam(format, "format");
        String mimeType = format.mimeType;
        String codecs = format.codecs;
        // Reuse shows the evaluation's result code, or "n/a" when the callback receives no
        // evaluation.
        Object reuse = decoderReuseEvaluation != null ? Integer.valueOf(decoderReuseEvaluation.result) : "n/a";
        int ep = this.activity.currentEpisodeIndex + 1;
        Diagnostics.INSTANCE.log(StringFormat.appendStrings("videoFormat ", mimeType, " codecs=", codecs, " reuse=").append(reuse).append(" ep=").append(ep).toString());
    }

    @Override
    public final void onStallEnd(PlaybackEventTime eventTime, Object output) {
        Checks.notNullParam(output, "output");
        MainActivity mainActivity = this.activity;
        int dropped = mainActivity.droppedFrames;
        // Logs only when drops were counted since the last reset, so a stall end with no drops
        // writes nothing.
        if (dropped > 0) {
            Diagnostics.INSTANCE.log("stall burstEnd totalDropped=" + dropped + " ep=" + (mainActivity.currentEpisodeIndex + 1));
            mainActivity.droppedFrames = 0;
        }
    }
}
