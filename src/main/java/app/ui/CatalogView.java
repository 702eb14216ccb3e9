/*
 * The catalog grid: series cards in rows of a fixed number of columns inside a vertical scroller.
 * update rebuilds the cards (keeping focus on the card of activity.focusTag when asked), clear
 * forgets the remembered card, scrollTo moves the scroller.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

import java.util.List;

public final class CatalogView {
    public final MainActivity activity;
    public final ScrollView scroller;
    public final LinearLayout grid;
    public final int columns;

    public CatalogView(MainActivity activity, ScrollView scroller, LinearLayout grid, int columns) {
        this.activity = activity;
        this.scroller = scroller;
        this.grid = grid;
        this.columns = columns;
    }

    public final void update(Object items, boolean keepFocus) {
        MainActivity activity = this.activity;
        List list = (List) items;
        this.grid.removeAllViews();
        LinearLayout row = null;
        View focusTarget = null;
        int cardWidth = activity.dp(150);
        for (int i = 0; i < list.size(); i++) {
            Series series = (Series) list.get(i);
            if (i % this.columns == 0) {
                row = activity.horizontalLayout();
                this.grid.addView(row);
            }
            LinearLayout card = activity.verticalLayout();
            card.setPadding(activity.dp(4), activity.dp(4), activity.dp(4), activity.dp(8));
            card.setFocusable(true);
            card.setTag(series.id);
            card.setContentDescription(series.title);
            MainActivity.applyFocusStyle(card, activity, false, false);
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new LinearLayout.LayoutParams(-1, (int) ((cardWidth - activity.dp(8)) / 0.7f)));
            activity.loadArtwork(image, series.cover);
            TextView title = activity.makeText(series.title, 12f, activity.textColor);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            card.addView(title);
            card.setOnFocusChangeListener(new ImageFocusListener(activity, image, series, activity.loadingView));
            card.setOnClickListener(new SeriesClickListener(activity, series, 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, -2);
            params.rightMargin = activity.dp(12);
            params.bottomMargin = activity.dp(12);
            row.addView(card, params);
            if (keepFocus && series.id.equals(activity.focusTag)) {
                focusTarget = card;
            }
        }
        if (focusTarget != null) {
            focusTarget.requestFocus();
        }
    }

    public final void clear() {
        this.activity.focusTag = "";
    }

    public final void scrollTo(int y) {
        this.scroller.scrollTo(0, y);
    }
}
