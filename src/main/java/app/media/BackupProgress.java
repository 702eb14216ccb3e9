/*
 * Records playback progress for one episode of a Series as an immutable value, with field-wise
 * equality, hashing and a text form. copy rebuilds a record that keeps every playback field and
 * sets a new updatedAt. It takes series either from the argument or from the source, as mask
 * decides.
 */
package app.media;

import format.StringFormat;
import kotlin.jvm.internal.Intrinsics;

public final class BackupProgress {
    public final Series series;
    public final String episodeId;
    public final int episodeIndex;
    public final long position;
    public final long duration;
    public final boolean completed;
    public final long updatedAt;

    public BackupProgress(
            Series series,
            String episodeId,
            int episodeIndex,
            long position,
            long duration,
            boolean completed,
            long updatedAt) {
        // Only episodeId is passed to Intrinsics.checkNotNullParameter; series is not checked here, yet hashCode
        // dereferences it, so hashing requires a non-null series.
        Intrinsics.checkNotNullParameter(episodeId, "episodeId");
        this.series = series;
        this.episodeId = episodeId;
        this.episodeIndex = episodeIndex;
        this.position = position;
        this.duration = duration;
        this.completed = completed;
        this.updatedAt = updatedAt;
    }

    public static BackupProgress copy(
            BackupProgress source,
            Series series,
            long updatedAt,
            int mask) {
        // Bit 1 of mask means use the source's series and ignore the argument. For example,
        // copy(p, null, 5L, 1) keeps p.series and sets updatedAt to 5, while mask 0 stores the
        // given series as is.
        if ((mask & 1) != 0) {
            series = source.series;
        }
        String episodeId = source.episodeId;
        int episodeIndex = source.episodeIndex;
        long position = source.position;
        long duration = source.duration;
        boolean completed = source.completed;
        Intrinsics.checkNotNullParameter(episodeId, "episodeId");
        return new BackupProgress(series, episodeId, episodeIndex, position, duration, completed, updatedAt);
    }

    @Override
    public final boolean equals(Object other) {
        // Compares series and episodeId with Intrinsics.areEqual and the five primitive fields with ==,
        // returning false at the first difference.
        if (this != other) {
            if (other instanceof BackupProgress app) {
                if (!Intrinsics.areEqual(this.series, app.series)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.episodeId, app.episodeId)) {
                    return false;
                } else if (this.episodeIndex != app.episodeIndex) {
                    return false;
                } else if (this.position != app.position) {
                    return false;
                } else if (this.duration != app.duration) {
                    return false;
                } else if (this.completed != app.completed) {
                    return false;
                } else {
                    return this.updatedAt == app.updatedAt;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the seven fields in equals order with multiplier 31.
        // Long.hashCode folds each long's upper and lower 32
        // bits together.
        int result = this.series.hashCode() * 31;
        result = StringFormat.hashStep(result, 31, this.episodeId);
        result = (result + Integer.hashCode(this.episodeIndex)) * 31;
        result = (result + Long.hashCode(this.position)) * 31;
        result = (result + Long.hashCode(this.duration)) * 31;
        result = (result + Boolean.hashCode(this.completed)) * 31;
        return result + Long.hashCode(this.updatedAt);
    }

    @Override
    public final String toString() {
        return "BackupProgress(series="
                + this.series
                + ", episodeId="
                + this.episodeId
                + ", episodeIndex="
                + this.episodeIndex
                + ", position="
                + this.position
                + ", duration="
                + this.duration
                + ", completed="
                + this.completed
                + ", updatedAt="
                + this.updatedAt
                + ")";
    }
}
