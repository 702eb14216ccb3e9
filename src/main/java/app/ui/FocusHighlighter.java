/*
 * Both focus gain and focus loss pass the new state to PanelTheme.focusOutline, so one call builds
 * both the focused and the unfocused background. Only a gain calls MainActivity.scrollIntoView
 * with the scroller and the column.
 */
package app.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.hongguotv.nativeapp.MainActivity;

/** Outlines a column while it has focus and scrolls it into view. */
public final class FocusHighlighter implements View.OnFocusChangeListener {

    public final LinearLayout column;
    public final MainActivity activity;
    public final HorizontalScrollView scroller;

    public FocusHighlighter(LinearLayout linearLayout, MainActivity mainActivity, HorizontalScrollView horizontalScrollView) {
        this.column = linearLayout;
        this.activity = mainActivity;
        this.scroller = horizontalScrollView;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = MainActivity.defaultColumns;
        this.column.setBackground(
                PanelTheme.focusOutline(this.activity, z));
        // Losing focus never scrolls, so moving focus away leaves the scroller where it is.
        if (z) {
            MainActivity.scrollIntoView(this.scroller, this.column);
        }
    }

}
