/*
 * Wraps one ranking map, series id to position; equality, hashing and text all follow the map.
 */
package app.media;

import java.util.Map;
import java.util.Objects;

/** The rank positions of a ranking page, by series id. */
public final class RankPositions {
    public final Map ranking;

    public RankPositions(Map ranking) {
        // The map is stored as given, not copied, and may be null; equals and hashCode handle null
        // through Objects.
        this.ranking = ranking;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RankPositions)) {
            return false;
        }
        RankPositions o = (RankPositions) other;
        return Objects.equals(ranking, o.ranking);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ranking);
    }

    @Override
    public String toString() {
        return "RankPositions(" + "ranking=" + ranking + ")";
    }
}
