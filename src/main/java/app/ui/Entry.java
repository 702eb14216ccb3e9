/*
 * Immutable description of one series entry: the series, a display label, a resume flag and an
 * optional progress value. Equality and hashing cover all four fields.
 */
package app.ui;

import app.media.Series;
import format.StringFormat;
import kotlin.jvm.internal.Intrinsics;

public final class Entry {

    public final Series series;
    public final String label;
    public final boolean resume;
    public final Integer progress;

    public Entry(Series series, String str, boolean z, Integer num) {
        // label goes through Intrinsics.checkNotNullParameter before it is stored; series and progress are not checked
        // here.
        Intrinsics.checkNotNullParameter(str, "label");
        this.series = series;
        this.label = str;
        this.resume = z;
        this.progress = num;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Entry)) {
            return false;
        }
        Entry entry = (Entry) obj;
        if (!Intrinsics.areEqual(this.series, entry.series)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, entry.label)) {
            return false;
        }
        if (this.resume != entry.resume) {
            return false;
        }
        if (!Intrinsics.areEqual(this.progress, entry.progress)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Dereferences series, so hashing an Entry with a null series throws, while a null
        // progress adds 0. The order is series times 31, mixed with label by StringFormat.mixHash,
        // then resume added and the sum multiplied by 31, then progress added.
        int iA = StringFormat.mixHash(this.series.hashCode() * 31, 31, this.label);
        int iHashCode = (Boolean.hashCode(this.resume) + iA) * 31;
        Integer num = this.progress;
        return iHashCode + (num == null ? 0 : num.hashCode());
    }

    @Override
    public final String toString() {
        return "Entry(series=" + this.series + ", label=" + this.label + ", resume=" + this.resume + ", progress=" + this.progress + ")";
    }
}
