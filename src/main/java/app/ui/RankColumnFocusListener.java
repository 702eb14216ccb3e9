/*
 * Focus listener of a rank rail column: styles the column, and on focus brings it into view in its
 * rail and brings the rail's section into view in the page scroller.
 */
package app.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hongguotv.nativeapp.MainActivity;

/**
 * Keeps a focused rank column in view on two scrollers. Every focus change restyles the column. On
 * gaining focus, the rail scrolls until the column plus a 24 dp margin on each side is visible. If
 * a page scroller was given, the page then scrolls until the column's section is visible.
 */
public final class RankColumnFocusListener implements View.OnFocusChangeListener {
    public final View column;
    public final MainActivity activity;
    public final HorizontalScrollView rail;
    public final LinearLayout section;
    public final ScrollView page;

    public RankColumnFocusListener(View column, MainActivity activity, HorizontalScrollView rail, LinearLayout section, ScrollView page) {
        this.column = column;
        this.activity = activity;
        this.rail = rail;
        this.section = section;
        this.page = page;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Styling runs before the early return, so losing focus also restyles the column.
        MainActivity.applyFocusStyle(this.column, this.activity, false, hasFocus);
        if (!hasFocus) {
            return;
        }
        // If dp(24) is 48 px, a column spanning 300 to 500 in a 400 px rail scrolled to 0 gives
        // left = 252 and right = 148. The rail then scrolls to 148, which leaves the column's
        // right edge 48 px inside the rail.
        int left = this.column.getLeft() - this.activity.dp(24);
        int right = this.column.getRight() + this.activity.dp(24) - this.rail.getWidth();
        int x = this.rail.getScrollX();
        if (left < x) {
            this.rail.smoothScrollTo(Math.max(0, left), 0);
        } else if (right > x) {
            this.rail.smoothScrollTo(right, 0);
        }
        if (this.page != null) {
            int top = 0;
            // Adds getTop of the section and of each ancestor below the page, which gives the
            // section's offset inside the page content. The walk also stops at a parent that is
            // not a View.
            for (View v = this.section; v != null && v != this.page; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                top += v.getTop();
            }
            int y = this.page.getScrollY();
            int bottom = top + this.section.getHeight() - this.page.getHeight();
            if (top < y) {
                this.page.smoothScrollTo(0, top);
            } else if (bottom > y) {
                // When the section is taller than the page, bottom exceeds top, so min scrolls to
                // the section's top edge rather than its bottom.
                this.page.smoothScrollTo(0, Math.min(top, bottom));
            }
        }
    }
}
