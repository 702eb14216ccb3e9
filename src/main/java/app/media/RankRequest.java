/*
 * One rank list to warm up, identified by rank id and period, as an immutable value. equals and
 * hashCode cover both fields, so equal requests collapse in a set.
 */
package app.media;

import java.util.Objects;

/** A rank list to warm up: rank id and period. */
public final class RankRequest {
    public final String rankId;
    public final String period;

    public RankRequest(String rankId, String period) {
        // Null becomes "", so RankRequest(null, null) equals RankRequest("", "").
        this.rankId = rankId == null ? "" : rankId;
        this.period = period == null ? "" : period;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RankRequest)) {
            return false;
        }
        RankRequest o = (RankRequest) other;
        return Objects.equals(rankId, o.rankId)
                && Objects.equals(period, o.period);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rankId, period);
    }

    @Override
    public String toString() {
        return "RankRequest(" + "rankId=" + rankId + ", " + "period=" + period + ")";
    }
}
