/*
 * Pairs an optional rank with a heat string as a value type; rank may be null, while heat is
 * passed to Intrinsics.checkNotNullParameter.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class RankPosition {
    public final Integer rank;
    public final String heat;

    public RankPosition(Integer rank, String heat) {
        Intrinsics.checkNotNullParameter(heat, "heat");
        this.rank = rank;
        this.heat = heat;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RankPosition app) {
                if (!Intrinsics.areEqual(this.rank, app.rank)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.heat, app.heat);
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
        Integer rank = this.rank;
        int result;
        // A null rank contributes 0, so RankPosition(null, h) hashes to h.hashCode(), the same as
        // for rank Integer 0, whose hashCode is also 0.
        if (rank == null) {
            result = 0;
        } else {
            result = rank.hashCode();
        }

        return result * 31 + this.heat.hashCode();
    }

    @Override
    public final String toString() {
        return "RankPosition(rank=" + this.rank + ", heat=" + this.heat + ")";
    }
}
