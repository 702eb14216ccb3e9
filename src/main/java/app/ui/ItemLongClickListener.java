/*
 * Long-press handler for a series item: it always records the item id as the activity's focusTag,
 * then opens the item menu except in one selection case.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int action;
    public final MainActivity activity;
    public final Series item;
    public final LinearLayout container;

    public ItemLongClickListener(MainActivity mainActivity, Series series, LinearLayout linearLayout, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.item = series;
        this.container = linearLayout;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Action 0 respects tab 3 selection mode by toggling the item instead of showing the menu;
        // any other action value always shows the menu.
        int action = this.action;
        LinearLayout container = this.container;
        Series item = this.item;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    String id = activity.focusTag = item.id;
                    if (activity.focusIndex == 3 && activity.selectionMode) {
                        activity.toggleSelection(id);
                    } else {
                        activity.showItemMenu(item, container);
                    }
                    // Returning true consumes the long press, so the view does not also treat it
                    // as a click.
                    return true;
                }
            default:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    activity.focusTag = item.id;
                    activity.showItemMenu(item, container);
                    return true;
                }
        }
    }
}
