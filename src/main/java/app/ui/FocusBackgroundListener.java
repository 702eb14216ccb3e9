/*
 * Repaints a TextView's background whenever it gains or loses focus. The fill is Colors.FOCUS_FILL
 * while focused and the activity's backgroundColor otherwise.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final int mode;
    public final TextView focusView;
    public final MainActivity activity;

    public FocusBackgroundListener(int mode, TextView view, MainActivity activity) {
        this.mode = mode;
        this.focusView = view;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        TextView textView = this.focusView;
        // Mode 0 builds the drawable with roundedDrawableWithDefaults and passes
        // activity.COLOR_SELECTED as its second color only while focused. Any other mode uses
        // roundedDrawable with Colors.FOCUS_STROKE in that place. Both modes pass 0 for that color
        // when unfocused.
        switch (mode) {
            case 0: {
                int fill;
                if (z) {
                    int defaultColumns = MainActivity.defaultColumns;
                    fill = Colors.FOCUS_FILL;
                } else {
                    fill = activity.backgroundColor;
                }
                textView.setBackground(Colors.roundedDrawableDefaults(activity, fill, z ? activity.COLOR_SELECTED : 0, 0, 8));
                return;
            }
            default: {
                int defaultColumns = MainActivity.defaultColumns;
                int base = Colors.BASE;
                textView.setBackground(Colors.roundedDrawable(activity, z ? Colors.FOCUS_FILL : activity.backgroundColor, z ? Colors.FOCUS_STROKE : 0, 8));
                return;
            }
        }
    }
}
