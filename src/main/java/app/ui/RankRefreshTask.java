/*
 * After a rank warm-up, or the rank grid's load, rebuilds the rank rails in layout, while the rank tab is still shown.
 */
package app.ui;

import android.widget.LinearLayout;

import com.hongguotv.nativeapp.MainActivity;

public final class RankRefreshTask implements Runnable {
    public final MainActivity activity;
    public final LinearLayout layout;

    public RankRefreshTask(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (!activity.isDestroyed() && "catalog".equals(activity.currentScreen) && activity.focusIndex == 2
                && activity.currentPage == null && this.layout.isAttachedToWindow()) {
            this.layout.removeAllViews();
            activity.buildRankScroll(this.layout);
        }
    }
}
