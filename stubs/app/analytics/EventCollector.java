// Stand-in for the bundled player engine's internal analytics collector (compile-level).
package app.analytics;

import android.os.SystemClock;

public class EventCollector {
    public final Listeners listeners = new Listeners();

    public Object currentEventTime() {
        return new PlaybackEventTime(SystemClock.elapsedRealtime(), 0L);
    }

    public void sendEvent(Object eventTime, int eventId, Object event) {
    }

    public static class Listeners {
        public void release() {
        }
    }
}
