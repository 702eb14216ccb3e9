/*
 * Handles a long press on a header card like the plain click path, recording the query in history,
 * but opens the entry through navigator together with the container view and does nothing more
 * when the card has no entry.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

public final class LongClickHandler implements View.OnLongClickListener {
    public final LinearLayout container;
    public final Card item;
    public final HomeHeader presenter;
    public final String text;

    public LongClickHandler(HomeHeader homeHeader, String str, Card card, LinearLayout linearLayout) {
        this.presenter = homeHeader;
        this.text = str;
        this.item = card;
        this.container = linearLayout;
    }

    @Override
    public final boolean onLongClick(View view) {
        HomeHeader homeHeader = this.presenter;
        String str = this.text;
        Card card = this.item;
        LinearLayout linearLayout = this.container;
        homeHeader.pendingQuery = str;
        homeHeader.history.add(str);
        Entry entry = card.entry;
        if (entry != null) {
            homeHeader.navigator.invoke(entry.series, linearLayout);
        }
        // Returning true consumes the long press even when nothing opened.
        return true;
    }
}
