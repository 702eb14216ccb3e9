/*
 * A followed or reserved series as an immutable value: item id, series id, title, category and the
 * subscribed flag. Null strings are stored as "". equals, hashCode and toString cover all five
 * fields, so entries differing only in subscribed are not equal.
 */
package app.media;

import java.util.Objects;

/** A followed or reserved series of the account. */
public final class ReservationEntry {
    public final String itemId;
    public final String seriesId;
    public final String title;
    public final String category;
    public final boolean subscribed;

    public ReservationEntry(String itemId, String seriesId, String title, String category, boolean subscribed) {
        // These defaults keep every string field non-null, so the Objects.equals calls in equals
        // only compare real strings.
        this.itemId = itemId == null ? "" : itemId;
        this.seriesId = seriesId == null ? "" : seriesId;
        this.title = title == null ? "" : title;
        this.category = category == null ? "" : category;
        // subscribed is a primitive, compared with == and boxed by Objects.hash.
        this.subscribed = subscribed;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReservationEntry)) {
            return false;
        }
        ReservationEntry o = (ReservationEntry) other;
        return Objects.equals(itemId, o.itemId)
                && Objects.equals(seriesId, o.seriesId)
                && Objects.equals(title, o.title)
                && Objects.equals(category, o.category)
                && subscribed == o.subscribed;
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, seriesId, title, category, subscribed);
    }

    @Override
    public String toString() {
        return "ReservationEntry(" + "itemId=" + itemId + ", " + "seriesId=" + seriesId + ", " + "title=" + title + ", " + "category=" + category + ", " + "subscribed=" + subscribed + ")";
    }
}
