/*
 * Opens the item menu, or toggles selection, when the remote's menu key is pressed on a series
 * item; other keys pass through untouched.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

public final class ItemMenuKeyListener implements View.OnKeyListener {
    public final int action;
    public final MainActivity activity;
    public final Series item;
    public final LinearLayout container;

    public ItemMenuKeyListener(MainActivity mainActivity, Series series, LinearLayout linearLayout, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.item = series;
        this.container = linearLayout;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Action 0 toggles selection on tab 3 in selection mode instead of opening the menu; any
        // other action always opens the menu.
        int action = this.action;
        boolean z = false;
        LinearLayout container = this.container;
        Series item = this.item;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    // 82 is KEYCODE_MENU; act on key up only.
                    if (i == 82) {
                        if (keyEvent.getAction() == 1) {
                            String id = activity.focusTag = item.id;
                            if (activity.focusIndex == 3 && activity.selectionMode) {
                                activity.toggleSelection(id);
                            } else {
                                activity.showItemMenu(item, container);
                            }
                        }
                        // Both the down and up events of the menu key return true, so the down
                        // event is consumed too and not handled elsewhere, while the work itself
                        // happens only once, on up.
                        z = true;
                    }
                    // For any other key code this returns false, so the view handles directional
                    // and select keys as usual.
                    return z;
                }
            default:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    if (i == 82) {
                        if (keyEvent.getAction() == 1) {
                            // focusTag is recorded before the menu is shown, in the same order as
                            // the action 0 branch.
                            activity.focusTag = item.id;
                            activity.showItemMenu(item, container);
                        }
                        z = true;
                    }
                    return z;
                }
        }
    }
}
