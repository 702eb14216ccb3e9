/*
 * Reacts to focus moving onto or off a series row in the main activity, and repaints the row
 * background on every change. Gaining focus also records the series id as the activity's focus tag
 * and loads the cover into the preview image. It then rebinds the loading view if one exists and
 * schedules the feed preview with that series' stored episode state. Depending on the constructor
 * flag it reports playback, and last it posts a task to the content scroll view for this row.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.media.Series;
import app.player.MainTask;

import com.hongguotv.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final LinearLayout row;
    public final MainActivity activity;
    public final Series item;
    public final ImageView preview;
    public final boolean showPreview;

    public FocusHighlightListener(LinearLayout row, MainActivity activity, Series item, ImageView preview, boolean showPreview) {
        this.row = row;
        this.activity = activity;
        this.item = item;
        this.preview = preview;
        this.showPreview = showPreview;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int marker = MainActivity.initMarker;
        int colorMarker = Colors.initMarker;
        MainActivity activity = this.activity;
        row.setBackground(Colors.cardBackground(activity, hasFocus));
        if (hasFocus) {
            Series series = this.item;
            activity.focusTag = series.id;
            String imagePath = series.cover;
            activity.loadArtwork(this.preview, imagePath);
            SeriesInfoPanel infoPanel = activity.infoPanel;
            if (infoPanel != null) {
                infoPanel.bind(series, activity.buildItemSubtitle(series));
            }
            VideoPlayerController videoPlayerController = activity.feedPreview;
            // A missing feedPreview is an error path: the helper is called with the field name and
            // the method then throws instead of continuing.
            if (videoPlayerController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("feedPreview");
                throw null;
            }
            // The map lookup yields null when no episode state is stored for this series, and
            // scheduleLoad receives that null unchanged.
            videoPlayerController.scheduleLoad((String) activity.episodeStates.get(series.id));
            // The flag is fixed per row at construction, so only rows built with it report
            // playback on focus.
            if (this.showPreview) {
                activity.reportPlayback();
            }
            View view2 = activity.contentScroll;
            // Posting defers the scroll task until the view's queued messages have run, rather
            // than doing it inside the focus callback.
            if (view2 != null) {
                view2.post(new MainTask(activity, view2, row, 10));
            }
        }
    }
}
