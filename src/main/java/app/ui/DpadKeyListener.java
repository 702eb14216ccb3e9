/*
 * Moves focus away from the search input on D-pad presses and acts only on key-down events. Up
 * returns focus to the entry at focusIndex in activity.focusOrder. Down follows the input's
 * next-focus-down id when it names another view. Right focuses searchButton. Each of these consumes
 * the key, except a down press with no target, which falls through to default handling.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.hongguotv.nativeapp.MainActivity;

/* D-pad key listener: up/down/right navigation */
public final class DpadKeyListener implements View.OnKeyListener {
    public final MainActivity activity;
    public final EditText searchInput;

    public DpadKeyListener(EditText searchInput, MainActivity activity) {
        this.activity = activity;
        this.searchInput = searchInput;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        MainActivity activity = this.activity;
        // Action 0 is KeyEvent.ACTION_DOWN, so key-up events always return false. Key codes 19, 20
        // and 22 are DPAD_UP, DPAD_DOWN and DPAD_RIGHT.
        if (event.getAction() == 0) {
            if (keyCode == 19) {
                ((View) activity.focusOrder.get(activity.focusIndex)).requestFocus();
                return true;
            } else if (keyCode == 20) {
                EditText searchInput = this.searchInput;
                Integer nextFocusDownId = Integer.valueOf(searchInput.getNextFocusDownId());
                // An id of -1 (View.NO_ID), or an id that points back at the input itself, counts
                // as having no target.
                if (nextFocusDownId.intValue() == -1 || nextFocusDownId.intValue() == searchInput.getId()) {
                    nextFocusDownId = null;
                }
                View nextFocus = nextFocusDownId != null ? activity.findViewById(nextFocusDownId.intValue()) : null;
                if (nextFocus != null) {
                    nextFocus.requestFocus();
                    return true;
                }
            } else if (keyCode == 22) {
                View countView = activity.searchButton;
                if (countView != null) {
                    countView.requestFocus();
                }
                // Right is consumed even when searchButton is null, so the key never moves focus to
                // a sideways neighbour.
                return true;
            }
        }
        return false;
    }
}
