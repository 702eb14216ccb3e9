/*
 * Holds the views that render one card, together with its Entry and two mutable fields, pending
 * and retries. Equality and hashing cover every field, views included. Views are compared with
 * their own equals, so two Cards match only when they wrap the same view objects, key and state.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class Card {
    public final String key;
    public final LinearLayout row;
    public final ImageView image;
    public final TextView titleView;
    public final TextView labelView;
    public final ProgressBar progress;
    public final Entry entry;
    /**
     * pending and retries are the only mutable fields, and both take part in equals and hashCode,
     * so changing either changes the hash; do not change a Card while it is a key in a hash-based
     * map or an element of a hash-based set.
     */
    public boolean pending;
    public int retries;

    public Card(
            String str,
            LinearLayout linearLayout,
            ImageView imageView,
            TextView textView,
            TextView textView2,
            ProgressBar progressBar,
            Entry entry) {
        Intrinsics.checkNotNullParameter(str, "key");
        this.key = str;
        this.row = linearLayout;
        this.image = imageView;
        this.titleView = textView;
        this.labelView = textView2;
        this.progress = progressBar;
        this.entry = entry;
        // Every new card starts not pending and with zero retries.
        this.pending = false;
        this.retries = 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Card)) {
            return false;
        }
        Card card = (Card) obj;
        // row, titleView, labelView and progress are dereferenced here and in hashCode, so they
        // must be non-null.
        return Intrinsics.areEqual(this.key, card.key)
                && this.row.equals(card.row)
                && Intrinsics.areEqual(this.image, card.image)
                && this.titleView.equals(card.titleView)
                && this.labelView.equals(card.labelView)
                && this.progress.equals(card.progress)
                && Intrinsics.areEqual(this.entry, card.entry)
                && this.pending == card.pending
                && this.retries == card.retries;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold in the field order key, row, image, titleView, labelView,
        // progress, entry, pending, retries; a null image or entry adds 0.
        int iHashCode =
                (this.row.hashCode() + (this.key.hashCode() * 31)) * 31;
        ImageView imageView = this.image;
        int iHashCode2 =
                (this.labelView.hashCode()
                                + ((this.titleView.hashCode()
                                                + ((iHashCode + (imageView == null ? 0 : imageView.hashCode()))
                                                        * 31))
                                        * 31))
                        * 31;
        int iHashCode3 = (this.progress.hashCode() + iHashCode2)
                * 31;
        int iHashCode4 =
                (iHashCode3 + (this.entry == null ? 0 : this.entry.hashCode())) * 31;
        return Integer.hashCode(this.retries)
                + ((Boolean.hashCode(this.pending) + iHashCode4) * 31);
    }

    @Override
    public final String toString() {
        boolean z = this.pending;
        int i = this.retries;
        // The row field is labelled view in this output.
        StringBuilder sb = new StringBuilder("Card(key=");
        sb.append(this.key);
        sb.append(", view=");
        sb.append(this.row);
        sb.append(", image=");
        sb.append(this.image);
        sb.append(", title=");
        sb.append(this.titleView);
        sb.append(", label=");
        sb.append(this.labelView);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", entry=");
        sb.append(this.entry);
        sb.append(", pending=");
        sb.append(z);
        sb.append(", retries=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }
}
