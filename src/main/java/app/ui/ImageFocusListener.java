/*
 * Focus listener of a rank card: styles the card, and on focus remembers the series for focus
 * restore, brightens the poster and shows the series in the info panel.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

public final class ImageFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final ImageView image;
    public final Series series;
    public final SeriesInfoPanel selector;

    public ImageFocusListener(MainActivity activity, ImageView image, Series series, SeriesInfoPanel selector) {
        this.activity = activity;
        this.image = image;
        this.series = series;
        this.selector = selector;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        MainActivity.applyFocusStyle(view, this.activity, false, hasFocus);
        this.image.setAlpha(hasFocus ? 1.0f : 0.85f);
        if (hasFocus) {
            this.activity.focusTag = this.series.id;
            if (this.selector != null) {
                this.selector.bind(this.series, this.activity.buildItemSubtitle(this.series));
            }
        }
    }
}
