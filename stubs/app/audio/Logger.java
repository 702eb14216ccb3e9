// Stand-in for a bundled image library's error logger.
package app.audio;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String message) {
        Log.e("Artwork", message);
    }
}
