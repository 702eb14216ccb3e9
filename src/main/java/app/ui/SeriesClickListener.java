/*
 * Opens a series' episode selection on click; kind 0 first sets focusTag to the series id and
 * passes 6 as the final argument, while any other kind passes 4 and leaves focusTag unchanged.
 */
package app.ui;

import android.view.View;

import com.hongguotv.nativeapp.MainActivity;

import app.media.Series;

public final class SeriesClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Series series;
    public final int kind;

    public SeriesClickListener(MainActivity mainActivity, Series series, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.series = series;
    }

    @Override
    public final void onClick(View v) {
        if (this.kind == 0) {
            int defaultColumns = MainActivity.defaultColumns;
            this.activity.focusTag = this.series.id;
            MainActivity.selectEpisode(this.activity, this.series, false, 6);
        } else {
            MainActivity.selectEpisode(this.activity, this.series, false, 4);
        }
    }
}
