/*
 * Immutable value for one cloud watch-history row (HongguoAccount.fetchHistoryPage). It holds the series (book) and episode (item) ids, the watched episode
 * index, playback position and duration in milliseconds, an update time, a title and a cover.
 * equals, hashCode and toString cover all eight fields in declaration order, so two rows are equal
 * only when every field matches.
 */
package app.ui;


import format.StringFormat;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class CloudRow {

    public final String seriesId;
    public final String episodeId;
    public final int episodeIndex;
    public final long position;
    public final long duration;
    public final long updatedAt;
    public final String title;
    public final String cover;

    public CloudRow(String seriesId, String episodeId, int episodeIndex, long position, long duration, long updatedAt, String title, String cover) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.seriesId = seriesId;
        this.episodeId = episodeId;
        this.episodeIndex = episodeIndex;
        this.position = position;
        this.duration = duration;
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
        if (!Intrinsics.areEqual(this.seriesId, row.seriesId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeId, row.episodeId)) {
            return false;
        }
        if (this.episodeIndex != row.episodeIndex) {
            return false;
        }
        if (this.position != row.position) {
            return false;
        }
        if (this.duration != row.duration) {
            return false;
        }
        if (this.updatedAt != row.updatedAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, row.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cover, row.cover)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null seriesId or cover hashes as 0, as equals accepts null for both.
        int hashCode = StringFormat.mixHash(Objects.hashCode(this.seriesId) * 31, 31, this.episodeId);
        // Each step adds one field's hash and multiplies by 31, so the result depends on field
        // order as well as values.
        hashCode = (Integer.hashCode(this.episodeIndex) + hashCode) * 31;
        hashCode = (Long.hashCode(this.position) + hashCode) * 31;
        hashCode = (Long.hashCode(this.duration) + hashCode) * 31;
        hashCode = StringFormat.mixHash((Long.hashCode(this.updatedAt) + hashCode) * 31, 31, this.title);
        return Objects.hashCode(this.cover) + hashCode;
    }

    @Override
    public final String toString() {
        String str = this.seriesId;
        String str2 = this.episodeId;
        int n = this.episodeIndex;
        long m = this.position;
        long m4 = this.duration;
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
