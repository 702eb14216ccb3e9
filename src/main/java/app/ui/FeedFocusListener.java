/*
 * Reacts to focus changes on a feed row, repainting the row background on both gain and loss. On
 * gain, it records the series as the focus target, loads its cover, and rebinds the detail row
 * with a subtitle built by the activity. On tab 1 it also schedules a preview, and when the shared
 * state is no longer valid it queues a scroll task.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.media.Series;
import app.dispatch.Dispatcher;
import com.hongguotv.nativeapp.MainActivity;
import kotlin.jvm.internal.Ref;
import runtime.Checks;

public final class FeedFocusListener implements View.OnFocusChangeListener {
    public final LinearLayout row;
    public final MainActivity activity;
    public final Series item;
    public final ImageView coverView;
    public final EpisodeRowView rowView;
    public final Ref.BooleanRef state;
    public final ScrollView scrollView;
    public final LinearLayout list;

    public FeedFocusListener(LinearLayout linearLayout, MainActivity mainActivity, Series series, ImageView imageView, EpisodeRowView episodeRowView, Ref.BooleanRef booleanRef, ScrollView scrollView, LinearLayout linearLayout2) {
        this.row = linearLayout;
        this.activity = mainActivity;
        this.item = series;
        this.coverView = imageView;
        this.rowView = episodeRowView;
        this.state = booleanRef;
        this.scrollView = scrollView;
        this.list = linearLayout2;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        Series series = this.item;
        String str = series.id;
        int speedMax = MainActivity.DEFAULT_SPEED_MAX;
        int accent = Colors.ACCENT;
        MainActivity mainActivity = this.activity;
        GradientDrawable drawable = Colors.cardBackground(mainActivity, z);
        this.row.setBackground(drawable);
        if (z) {
            mainActivity.focusTag = str;
            String cover = series.cover;
            mainActivity.loadArtwork(coverView, cover);
            String subtitle = mainActivity.buildItemSubtitle(series);
            rowView.bind(series, subtitle);
            // Only tab 1 schedules a preview, passing whatever episodeStates holds under the
            // series id as a String; a null feedPreview throws.
            if (mainActivity.focusIndex == 1) {
                VideoPlayerController videoPlayerController = mainActivity.feedPreview;
                if (videoPlayerController == null) {
                    Checks.fail("feedPreview");
                    throw null;
                }
                videoPlayerController.scheduleLoad((String) mainActivity.episodeStates.get(str));
            }
            // The scroll task is queued with post on the scroll view, so it runs after this focus
            // callback returns, with the scroll view and list as its targets.
            if (!state.element) {
                View scroll = this.scrollView;
                LinearLayout target = list;
                scroll.post(new Dispatcher(scroll, target, 13));
            }
        }
    }
}
