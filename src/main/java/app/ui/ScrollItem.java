/*
 * One built home row: its shelf key, its cards and the horizontal scroller holding them.
 */
package app.ui;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class ScrollItem {
    public final String key;
    public final ArrayList<Card> cards;
    public final HorizontalScrollView scroller;
    public final LinearLayout header;

    public ScrollItem(String key, ArrayList<Card> cards, HorizontalScrollView scroller, LinearLayout header) {
        this.key = key;
        this.cards = cards;
        this.scroller = scroller;
        this.header = header;
    }
}
