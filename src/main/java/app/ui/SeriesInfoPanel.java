/*
 * Info panel for the focused card: title, subtitle line and description of the series.
 */
package app.ui;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;

/**
 * Builds a vertical block of three text lines for a series (title, subtitle and description) once,
 * in the constructor. After that, bind only rewrites the texts and records the series id, so one
 * panel can be reused as focus moves between cards.
 */
public final class SeriesInfoPanel {
    public final LinearLayout view;
    public final TextView title;
    public final TextView subtitle;
    public final TextView description;
    /**
     * Set only by bind; it holds the id of the series last written into the panel.
     */
    public String seriesId;

    public SeriesInfoPanel(MainActivity activity) {
        this.view = activity.verticalLayout();
        this.view.setPadding(activity.dp(4), activity.dp(6), activity.dp(4), activity.dp(6));
        this.title = activity.makeText("", 18f, activity.textColor);
        // The title is kept to one line with an end ellipsis. The subtitle below it is also
        // limited to one line but has no ellipsis set.
        this.title.setMaxLines(1);
        this.title.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitle = activity.makeText("", 12f, activity.accentColor);
        this.subtitle.setMaxLines(1);
        this.description = activity.makeText("", 12f, activity.mutedTextColor);
        // The description may wrap to three lines before it ends in an ellipsis.
        this.description.setMaxLines(3);
        this.description.setEllipsize(TextUtils.TruncateAt.END);
        this.view.addView(this.title);
        this.view.addView(this.subtitle);
        this.view.addView(this.description);
    }

    public final void bind(Series series, String subtitle) {
        this.seriesId = series.id;
        this.title.setText(series.title);
        // A null subtitle or description is written as an empty string, so text from the
        // previously bound series never stays behind.
        this.subtitle.setText(subtitle == null ? "" : subtitle);
        this.description.setText(series.description == null ? "" : series.description);
    }
}
