/*
 * Two-line row view that shows a series title above a muted subtitle built from a status string
 * and the series' badge and tags. The constructor builds both TextViews and then calls bind with
 * no series, so a new row stays hidden until bind receives a series. Later bind calls rebuild the
 * subtitle and only touch a TextView whose text actually changed.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import collections.CollectionUtils;
import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;

import app.media.Series;
import runtime.Checks;
import text.StringUtils;

public final class EpisodeRowView extends LinearLayout {
    public final TextView subtitleView;
    public final TextView titleView;

    public EpisodeRowView(MainActivity context) {
        super(context);
        int textColor = PanelTheme.colorText;
        // The title is a single 16sp line, ellipsized at the end, in medium sans-serif; with font
        // padding off, the padding and margin set below control the spacing between the lines.
        TextView titleView = new TextView(getContext());
        titleView.setTextSize(16.0f);
        titleView.setTextColor(textColor);
        titleView.setIncludeFontPadding(false);
        titleView.setMinLines(1);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.create("sans-serif-medium", 0));
        this.titleView = titleView;
        int i = PanelTheme.colorTextMuted;
        TextView subtitleView = new TextView(getContext());
        subtitleView.setTextSize(10.0f);
        subtitleView.setTextColor(i);
        subtitleView.setIncludeFontPadding(false);
        subtitleView.setMinLines(1);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleView = subtitleView;
        // Orientation 1 is vertical, so the title sits above the subtitle. Padding is given in dp
        // and scaled by density: at density 2.0 it is 4px on top and 6px at the bottom, and the
        // subtitle's 5dp top margin becomes 10px.
        setOrientation(1);
        float f = getResources().getDisplayMetrics().density;
        setPadding(0, (int) (2 * f), 0, (int) (3 * f));
        addView(titleView);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = (int) (5 * f);
        addView(subtitleView, lp);
        bind(null, "");
    }

    /**
     * Visibility 8 is GONE and 0 is VISIBLE. With a null series, the TextViews keep whatever they
     * last showed. status must be non-null, while badge and tags go through the same splitting as
     * status.
     */
    public final void bind(Series series, String status) {
        Checks.checkNotNull(status, "status");
        setVisibility(series == null ? 8 : 0);
        if (series != null) {
            String title = series.title;
            // Status, badge and tags are split in that order and all pieces are gathered into one
            // list, so status labels come first in the subtitle.
            Iterable fields = CollectionUtils.listOf(new String[]{status, series.badge, series.tags});
            ArrayList pieces = new ArrayList();
            for (Object field : fields) {
                String text = (String) field;
                CollectionUtils.addAll(StringUtils.split(text, new char[0], 6), pieces);
            }
            ArrayList trimmed = new ArrayList(CollectionUtils.sizeOrDefault(pieces));
            for (Object piece : pieces) {
                String text = (String) piece;
                trimmed.add(StringUtils.trim(text).toString());
            }
            // Keep only non-blank labels that are not plain numbers
            ArrayList labels = new ArrayList();
            // A label made only of digits, such as "12", is dropped, while "HD" or "S2" is kept.
            // Blank labels are skipped first, so an empty string never reaches the digit loop,
            // where it would count as all digits. Character.isDigit also accepts non-ASCII digits.
            for (Object item : trimmed) {
                String label = (String) item;
                if (!StringUtils.isBlank(label)) {
                    boolean allDigits = true;
                    int i = 0;
                    while (true) {
                        if (i < label.length()) {
                            if (!Character.isDigit(label.charAt(i))) {
                                allDigits = false;
                                break;
                            } else {
                                i++;
                            }
                        } else {
                            break;
                        }
                    }
                    if (!allDigits) {
                        labels.add(item);
                    }
                }
            }
            // The remaining labels are joined with a spaced slash between them, e.g. "Finished  /
            // Drama".
            String subtitle = CollectionUtils.joinToString(CollectionUtils.toList(CollectionUtils.toLinkedSet(labels)), "  /  ", null, 62);
            TextView titleView = this.titleView;
            // Text is set only when it differs, which avoids a needless relayout when bind is
            // called repeatedly with the same series.
            if (!Checks.areEqual(titleView.getText().toString(), title)) {
                titleView.setText(title);
            }
            TextView subtitleView = this.subtitleView;
            if (!Checks.areEqual(subtitleView.getText().toString(), subtitle)) {
                subtitleView.setText(subtitle);
            }
        }
    }
}
