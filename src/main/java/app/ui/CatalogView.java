/*
 * The catalog grid: one row (MainActivity.seriesRow) a series inside the content scroller. update
 * adds the rows of the series not shown yet (keeping focus on the row of activity.focusTag when
 * asked), clear forgets the remembered row, scrollTo moves the scroller.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

import java.util.List;

public final class CatalogView {
    public final MainActivity activity;
    public final ScrollView scroller;
    public final LinearLayout grid;

    public CatalogView(MainActivity activity, ScrollView scroller, LinearLayout grid) {
        this.activity = activity;
        this.scroller = scroller;
        this.grid = grid;
    }

    public final void update(Object items, boolean keepFocus) {
        MainActivity activity = this.activity;
        activity.dropDetachedRows();
        int index = 0;
        for (Object item : (List) items) {
            Series series = (Series) item;
            if (!activity.cachedStates.containsKey(series.id)) {
                LinearLayout row = activity.seriesRow(series, this.grid, index++);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.bottomMargin = activity.dp(8);
                this.grid.addView(row, params);
            }
        }
        View focusTarget = keepFocus ? activity.cachedStates.get(activity.focusTag) : null;
        if (focusTarget != null) {
            focusTarget.requestFocus();
        }
    }

    public final void clear() {
        this.activity.focusTag = "";
    }

    public final void scrollTo(int y) {
        this.scroller.scrollTo(0, y);
    }
}
