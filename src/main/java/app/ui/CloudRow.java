/*
 * Immutable value for one cloud watch-history row. It holds book and item ids, a watched episode
 * index, playback position and duration in milliseconds, an update time, a title and a cover.
 * equals, hashCode and toString cover all eight fields in declaration order, so two rows are equal
 * only when every field matches.
 */
package app.ui;

import format.StringFormat;

public final class CloudRow {

    public final String bookId;
    public final String itemId;
    public final int watchedIndex;
    public final long positionMs;
    public final long durationMs;
    public final long updatedAt;
    public final String title;
    public final String cover;

    public CloudRow(String bookId, String itemId, int watchedIndex, long positionMs, long durationMs, long updatedAt, String title, String cover) {
        b1.e_2.e(title, "title");
        this.bookId = bookId;
        this.itemId = itemId;
        this.watchedIndex = watchedIndex;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAt = updatedAt;
        this.title = title;
        this.cover = cover;
    }

    @Override
    public final boolean equals(Object object) {
        // The identity check skips the field comparisons when a row is compared with itself.
        if (this == object) {
            return true;
        }
        if (!(object instanceof CloudRow)) {
            return false;
        }
        CloudRow row = (CloudRow) object;
        if (!b1.e_2.a(this.bookId, row.bookId)) {
            return false;
        }
        if (!b1.e_2.a(this.itemId, row.itemId)) {
            return false;
        }
        if (this.watchedIndex != row.watchedIndex) {
            return false;
        }
        if (this.positionMs != row.positionMs) {
            return false;
        }
        if (this.durationMs != row.durationMs) {
            return false;
        }
        if (this.updatedAt != row.updatedAt) {
            return false;
        }
        if (!b1.e_2.a(this.title, row.title)) {
            return false;
        }
        if (!b1.e_2.a(this.cover, row.cover)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // bookId.hashCode() here and cover.hashCode() on the last line are called directly, so a
        // row with a null bookId or cover throws NullPointerException from hashCode.
        int hashCode = StringFormat.mixHash(this.bookId.hashCode() * 31, 31, this.itemId);
        // Each step adds one field's hash and multiplies by 31, so the result depends on field
        // order as well as values.
        hashCode = (Integer.hashCode(this.watchedIndex) + hashCode) * 31;
        hashCode = (Long.hashCode(this.positionMs) + hashCode) * 31;
        hashCode = (Long.hashCode(this.durationMs) + hashCode) * 31;
        hashCode = StringFormat.mixHash((Long.hashCode(this.updatedAt) + hashCode) * 31, 31, this.title);
        return this.cover.hashCode() + hashCode;
    }

    @Override
    public final String toString() {
        String str = this.bookId;
        String str2 = this.itemId;
        int n = this.watchedIndex;
        long m = this.positionMs;
        long m4 = this.durationMs;
        long m5 = this.updatedAt;
        String str3 = this.title;
        String str4 = this.cover;
        // The output reads like "CloudRow(bookId=..., itemId=..., ...)", and null fields print as
        // "null".
        StringBuilder sb = new StringBuilder("CloudRow(bookId=");
        sb.append(str);
        sb.append(", itemId=");
        sb.append(str2);
        sb.append(", watchedIndex=");
        sb.append(n);
        sb.append(", positionMs=");
        sb.append(m);
        sb.append(", durationMs=");
        sb.append(m4);
        sb.append(", updatedAt=");
        sb.append(m5);
        sb.append(", title=");
        sb.append(str3);
        sb.append(", cover=");
        sb.append(str4);
        sb.append(")");
        return sb.toString();
    }
}
