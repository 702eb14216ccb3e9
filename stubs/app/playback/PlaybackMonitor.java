// Stand-in for the bundled player engine's metrics monitor with a periodic flush (compile-level).
package app.playback;

public class PlaybackMonitor {
    public long elapsedSinceFlushMs;
    public Reporter reporter = new Reporter();

    public static class Reporter {
        public void flush() {
        }
    }
}
