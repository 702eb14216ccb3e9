// Stand-in for androidx.core's ViewCompat (renamed), called members only: posting a runnable for
// the next animation frame after a delay, which View itself offers.
package app.compat;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
        view.postOnAnimationDelayed(action, delayMillis);
    }
}
