/*
 * Handles a failure passed in as a Throwable through a1.l_2.a, in one of two ways fixed at
 * construction. When stage is 0 and retry is 1, the home content stays in place and only the
 * header's refresh label and click listener are rewritten. In every other case the activity's item
 * list, paging flag and adapter are reset, the container is emptied and an error view with a retry
 * task is shown there, and focus then moves to the last episode card if there is one.
 */
package app.ui;

import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/* Error handler: error screen + retry logic */
public final class HomeErrorHandler implements Function1 {
    public final int stage;
    public final int retry;
    public final MainActivity activity;
    public final android.widget.LinearLayout container;

    public HomeErrorHandler(int stage, int retry, MainActivity activity, android.widget.LinearLayout container) {
        this.stage = stage;
        this.retry = retry;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        MainActivity activity = this.activity;
        // Only this exact pair takes the light path; for example stage 1 with retry 1, or stage 0
        // with retry 0, goes to the full error screen.
        if (this.stage == 0 && this.retry == 1) {
            HomeHeader homeHeader = activity.catalogList;
            if (homeHeader != null) {
                TextView textView = homeHeader.getRefresh();
                if (textView != null) {
                    // The wording depends on whether allItems is empty: empty means nothing could
                    // be loaded, otherwise the previous content is still on screen.
                    textView.setText(activity.allItems.isEmpty() ? "热门暂时无法加载 · 按确认重试" : "当前显示上次内容 · 联网后按确认刷新");
                }
            }
            HomeHeader homeHeader2 = activity.catalogList;
            if (homeHeader2 != null) {
                android.view.View view = homeHeader2.getRefresh();
                if (view != null) {
                    view.setOnClickListener(new HomeReloadClickListener(activity, 0));
                }
            }
        } else {
            // The list state is reset in the same step that removes the views, so no page flag or
            // adapter still refers to the cleared container.
            activity.allItems = CollectionsKt.emptyList();
            java.util.ArrayList arrayList = activity.episodeCards;
            activity.hasNextPage = false;
            activity.rankPositions = null;
            android.widget.LinearLayout linearLayout = this.container;
            linearLayout.removeAllViews();
            activity.showError(linearLayout, th, new MainActivityTask(activity, 7));
            if (!arrayList.isEmpty()) {
                ((android.view.View) CollectionsKt.first(arrayList)).requestFocus();
            }
        }
        // Unit.INSTANCE is returned whichever branch ran.
        return Unit.INSTANCE;
    }
}
