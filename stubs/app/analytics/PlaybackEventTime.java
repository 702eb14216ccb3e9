// Stand-in for the bundled player engine's analytics event time under its readable name.
package app.analytics;

public class PlaybackEventTime {
    public final long realtimeMs;
    public final long positionMs;

    public PlaybackEventTime(long realtimeMs, long positionMs) {
        this.realtimeMs = realtimeMs;
        this.positionMs = positionMs;
    }
}
