/*
 * Handles the remote's menu key on a home card. It consumes both the press and the release of that
 * key. On release it marks the card's series id as focused, tells the owner's selection listener,
 * and opens the owner's menu for the card's series, anchored on the given container.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public final class KeyMenuListener implements View.OnKeyListener {
    public final HomeHeader owner;
    public final String seriesId;
    public final Card item;
    public final LinearLayout container;

    public KeyMenuListener(HomeHeader owner, String seriesId, Card item, LinearLayout container) {
        this.owner = owner;
        this.seriesId = seriesId;
        this.item = item;
        this.container = container;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Other keys return false so that normal navigation still reaches the view.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        // Acting only on ACTION_UP gives one menu per press, while the ACTION_DOWN is still
        // consumed by the return below.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            HomeHeader t = this.owner;
            String id = this.seriesId;
            t.focusedId = id;
            t.selectionListener.invoke(id);
            Entry series = item.entry;
            // A card without series info updates focus but opens no menu.
            if (series != null) {
                t.onMenu.d(series.series.id, this.container);
            }
        }
        return true;
    }
}
