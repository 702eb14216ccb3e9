/*
 * Restores a HomeHeader's scroll and focus after its rows are rebuilt, using two posted passes of
 * this same class. Pass 0 calls prepareRows and then posts pass 1 with the same arguments. Pass 1
 * puts back each row's horizontal offset and the vertical offset from savedState, reselects a row,
 * clears host.restoring, then calls updateRows and dispatchScroll(0). Both passes first compare
 * host.generation with position, so a run whose generation has since changed does nothing.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

public final class ScrollRestorer implements Runnable {
    /**
     * 0 runs the prepare pass; any other value runs the restore pass.
     */
    public final int mode;
    public final HomeHeader host;
    /**
     * Generation token compared with host.generation, not a row index.
     */
    public final int position;
    public final ScrollState savedState;
    public final boolean restoreFocus;
    public final View target;

    public ScrollRestorer(
            HomeHeader host, int position, ScrollState savedState, boolean restoreFocus, View target, int mode) {
        this.mode = mode;
        this.host = host;
        this.position = position;
        this.savedState = savedState;
        this.restoreFocus = restoreFocus;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final HomeHeader host = this.host;
                final int position = this.position;
                if (host.generation == position) {
                    host.prepareRows();
                    // The restore is posted as a separate message instead of running inline, so it
                    // runs after whatever is already queued on the host.
                    host.post(
                            new ScrollRestorer(
                                    host,
                                    position,
                                    this.savedState,
                                    this.restoreFocus,
                                    this.target,
                                    1));
                }
                return;
            }
            default: {
                final HomeHeader host = this.host;
                ArrayList<ScrollItem> items = host.rows;
                if (host.generation == this.position) {
                    final ScrollState savedState = this.savedState;
                    ScrollItem targetItem = null;
                    if (savedState != null) {
                        for (ScrollItem item : items) {
                            // Rows missing from rowOffsets scroll back to 0: with offsets {a=120},
                            // row a goes to x=120 and row b goes to x=0.
                            Integer saved = (Integer) savedState.rowOffsets.get(item.key);
                            int x = saved == null ? 0 : saved;
                            item.scroller.scrollTo(x, 0);
                        }
                        host.verticalScroll.scrollTo(0, savedState.scrollY);
                        // Only the first row holding a focused card is reselected; the inner and
                        // outer breaks stop both loops once it is found.
                        ScrollItem focused = null;
                        for (ScrollItem item : items) {
                            ArrayList<Card> cards = item.cards;
                            if (!cards.isEmpty()) {
                                for (Card card : cards) {
                                    if (card.row.hasFocus()) {
                                        focused = item;
                                        break;
                                    }
                                }
                                if (focused != null) {
                                    break;
                                }
                            }
                        }
                        ScrollItem current = focused;
                        if (current != null) {
                            host.selectRow(current);
                        }
                    }
                    // restoring is cleared only when the generation matched; a stale run leaves it
                    // as it was.
                    host.restoring = false;
                    if (this.restoreFocus) {
                        // Without a saved state, the row is found by identity, as the one holding
                        // the card whose row view is target, and that row is selected.
                        if (savedState == null) {
                            for (ScrollItem item : items) {
                                ArrayList<Card> cards = item.cards;
                                if (!cards.isEmpty()) {
                                    for (Card card : cards) {
                                        if (card.row == this.target) {
                                            targetItem = item;
                                            break;
                                        }
                                    }
                                    if (targetItem != null) {
                                        break;
                                    }
                                }
                            }
                            ScrollItem foundItem = targetItem;
                            if (foundItem != null) {
                                host.selectRow(foundItem);
                            }
                        }
                    }
                    // Runs whether or not a saved state was present.
                    host.updateRows();
                    host.dispatchScroll(0);
                }
                return;
            }
        }
    }
}
