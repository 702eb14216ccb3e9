/*
 * Runnable with two jobs; only the constructor's argument order chooses the mode. (activity,
 * container) gives mode 0, which builds the ranking scroll only if the activity is still on the
 * catalog screen at focus index 2 with no page open. (container, activity) gives mode 1. Mode 1
 * finds the container child with the smallest top and walks its child 1, then child 0, then child
 * 0 down to a row of buttons. It points each button's up-focus at the first rank view, so pressing
 * up from the top row lands on the ranking strip.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import collections.CollectionUtils;
import com.hongguotv.nativeapp.MainActivity;

import runtime.Checks;

/**
 * mode 0：目录页满足条件时构建排行滚动区；
 * mode 1：找出 container 中最上方的一行，把其中按钮的向上焦点指向第一个排行视图。
 */
public final class FocusLinker implements Runnable {

    public final int mode;
    public final LinearLayout container;
    public final MainActivity activity;

    public FocusLinker(LinearLayout container, MainActivity activity) {
        this.mode = 1;
        this.container = container;
        this.activity = activity;
    }	public FocusLinker(MainActivity activity, LinearLayout container) {
        this.mode=0;
        this.activity = activity;
        this.container = container;
    }

    /** Points the tab buttons' down-focus at the view of the given feed card. */
    public final void bind(app.media.VideoCard card, View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        for (Object tab : this.activity.focusOrder) {
            ((View) tab).setNextFocusDownId(view.getId());
        }
    }

    public void run() {
        switch(mode) {
            case 0:
                MainActivity activity = this.activity;
                LinearLayout container = this.container;
                // All three conditions are checked when the runnable executes, not when it was
                // posted. A change of screen in between makes it do nothing.
                if (Checks.areEqual(activity.currentScreen, "catalog") && activity.focusIndex == 2 && activity.currentPage == null) {
                    activity.buildRankScroll(container);
                }
        return;
            default:
                MainActivity activity1 = this.activity;
                int i = MainActivity.DEFAULT_SPEED_MAX;
                int minTop = Integer.MAX_VALUE;
                View top = null;

                LinearLayout container1 = this.container;
                for (int i2 = 0; i2 < container1.getChildCount(); i2++) {
                    View candidate = container1.getChildAt(i2);
                    int top2 = candidate.getTop();
                    // The first child always seeds the search, and a strict less-than keeps the
                    // earlier child on ties. For tops 40, 10 and 10, the second child wins.
                    if (top == null || top2 < minTop) {
                        top = candidate;
                        minTop = top2;
                    }
                }

                // Every step that finds an unexpected view type yields null. A differently shaped
                // layout therefore links nothing rather than throwing.
                ViewGroup top2 = top instanceof LinearLayout ? (LinearLayout) top : null;

                View tagInfo = top2 != null ? top2.getChildAt(1) : null;
                ViewGroup tagInfo2 = tagInfo instanceof ViewGroup ? (ViewGroup) tagInfo : null;

                if (tagInfo2 != null) {

                    View title = tagInfo2.getChildAt(0);
                    ViewGroup title2 = title instanceof ViewGroup ? (ViewGroup) title : null;
                    if (title2 != null) {

                        View tagRow = title2.getChildAt(0);
                        ViewGroup tagRow2 = tagRow instanceof ViewGroup ? (ViewGroup) tagRow : null;
                        if (tagRow2 != null) {
                            for (int i3 = 0; i3 < tagRow2.getChildCount(); i3++) {
                                // Every button in the row gets the same target, the id of the
                                // first entry in rankViews, which must be a TextView.
                                tagRow2.getChildAt(i3).setNextFocusUpId(((TextView) CollectionUtils.first(activity1.rankViews)).getId());
                            }
                        }
                    }
                }
                return;
        }
    }
}
