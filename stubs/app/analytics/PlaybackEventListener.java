// Stand-in for the bundled player engine's analytics listener (the events the app's listeners use).
package app.analytics;

public interface PlaybackEventListener {
    default void onDroppedFrames(PlaybackEventTime eventTime, int droppedFrames) {
    }

    default void onVideoDisabled(PlaybackEventTime eventTime, app.player.DecoderStats counters) {
    }

    default void onCodecError(PlaybackEventTime eventTime, Exception error) {
    }

    default void onDecoderInitialized(PlaybackEventTime eventTime, String decoderName, long initializationDurationMs) {
    }

    default void onVideoFormatChanged(PlaybackEventTime eventTime, app.format.TrackFormat format, app.player.ReuseResult reuse) {
    }

    default void onStallEnd(PlaybackEventTime eventTime, Object output) {
    }
}
