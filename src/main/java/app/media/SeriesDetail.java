/*
 * Immutable pairing of a series with its ordered episode id list. episodes and episodeIds hold the
 * same list object under two names, so a change made through either shows in both. Equality and
 * hashing use the series and that list, and hashCode combines the two hashes with the usual
 * multiplier of 31.
 */
package app.media;

import java.util.List;

/** A series with its ordered episode ids; {@code episodeIds} is the same list as {@code episodes}. */
public final class SeriesDetail {
    public final Series series;
    public final List<String> episodes;
    public final List<String> episodeIds;

    public SeriesDetail(Series series, List episodes) {
        this.series = series;
        this.episodes = episodes;
        this.episodeIds = episodes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeriesDetail)) {
            return false;
        }
        SeriesDetail d = (SeriesDetail) other;
        return series.equals(d.series) && episodes.equals(d.episodes);
    }

    @Override
    public int hashCode() {
        return series.hashCode() * 31 + episodes.hashCode();
    }

    @Override
    public String toString() {
        return "SeriesDetail(series=" + series + ", episodes=" + episodes + ")";
    }
}
