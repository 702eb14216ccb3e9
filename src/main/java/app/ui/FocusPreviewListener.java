/*
 * Repaints a home card row on focus changes. On gaining focus it records the card's id as focused,
 * notifies the selection listener, and sends the card's series id and label to the preview
 * callback. Unless scrolling is locked, it also lets the owner react and posts a row task when
 * focus has entered a different shelf. lastRowId is updated on every focus gain, even while
 * locked, so the next comparison is always against the latest shelf.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import kotlin.jvm.internal.Intrinsics;

public final class FocusPreviewListener implements View.OnFocusChangeListener {
    public final LinearLayout row;
    public final HomeHeader owner;
    public final String selectedId;
    public final Card item;
    public final Shelf tracker;
    public final int position;
    public final LinearLayout header;

    public FocusPreviewListener(LinearLayout row, HomeHeader owner, String selectedId, Card item, Shelf tracker, int position, LinearLayout header) {
        this.row = row;
        this.owner = owner;
        this.selectedId = selectedId;
        this.item = item;
        this.tracker = tracker;
        this.position = position;
        this.header = header;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        String rowId = tracker.id;
        HomeHeader t = this.owner;
        boolean hasFocus2 = hasFocus;
        row.setBackground(t.focusBackground(hasFocus2));
        if (hasFocus2) {
            String id = selectedId;
            t.focusedId = id;
            t.selectionListener.invoke(id);
            Entry series = item.entry;
            if (series != null) {
                t.onPreview.d(series.series.id, series.label);
            }
            if (!t.scrollLocked) {
                t.onRowFocused();
                // Moving between cards of the same shelf posts nothing; only a change of shelf id
                // does.
                if (!Intrinsics.areEqual(t.lastRowId, rowId)) {
                    // The task gets this card's position, row and header, which are fixed when the
                    // listener is built.
                    t.handler.post(new TaskRunnable(t, position, row, header));
                }
            }
            t.lastRowId = rowId;
        }
    }
}
