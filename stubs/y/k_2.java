// Stand-in for the bundled player engine's media metrics helper.
package y;

import android.media.metrics.LogSessionId;

public final class k_2 {
    private k_2() {
    }

    public static boolean l(LogSessionId id) {
        return id == null || id.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }
}
