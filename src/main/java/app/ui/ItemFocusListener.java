/*
 * Updates a catalog row when its focus changes: the panel background follows the focus state, the
 * cover loads only when focus is gained, and the title's ellipsis is switched off for long focused
 * titles.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;
import runtime.Checks;

public final class ItemFocusListener implements View.OnFocusChangeListener {
    public final LinearLayout row;
    public final MainActivity activity;
    public final ImageView coverView;
    public final Series item;
    public final long token;
    public final TextView titleView;

    public ItemFocusListener(LinearLayout linearLayout, MainActivity mainActivity, ImageView imageView, Series series, long j, TextView textView) {
        this.row = linearLayout;
        this.activity = mainActivity;
        this.coverView = imageView;
        this.item = series;
        this.token = j;
        this.titleView = textView;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int speedMax = MainActivity.DEFAULT_SPEED_MAX;
        int accent = Colors.ACCENT;
        MainActivity activity = this.activity;
        // The background is set on both gain and loss, so a row that loses focus returns to the
        // unfocused panel.
        GradientDrawable drawable = Colors.cardBackground(activity, z);
        this.row.setBackground(drawable);
        Series series = this.item;
        if (z) {
            ArtworkLoader artworkLoader = activity.artworkLoader;
            if (artworkLoader == null) {
                Checks.fail("artwork");
                throw null;
            }
            String cover = series.cover;
            // The token captured when the listener was built is passed along with the cover; a
            // null artworkLoader throws before any load.
            ArtworkLoader.loadCover(artworkLoader, this.coverView, cover, 0, this.token, 24);
        }
        TextView textView = this.titleView;
        // Long titles scroll instead of truncating while focused.
        if (z && series.title.length() > 18) {
            // The threshold is 18 characters: a 19-character title loses its ellipsis while
            // focused, but an 18-character one stays truncated.
            textView.setEllipsize(null);
            return;
        }
        // Every other case, including focus loss, restores END truncation and undoes the change
        // above.
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
