// Stand-in for the bundled player engine's analytics collector under its readable name: the app's
// playback event listeners (app.analytics.PlaybackEventListener) are kept here.
package analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsHub extends y.g_2 {
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
}
