// Stand-in for the bundled player engine's log helper.
package t;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void v(String tag, String message) {
        Log.w(tag, message);
    }
}
