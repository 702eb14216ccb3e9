package app.media;

/**
 * A feed card: the series and the video to preview; {@code id} is the series id, and
 * {@code statusText} is the preview video id as the feed screen keeps it per series.
 */
public final class VideoCard extends FeedItem {
    public final Series series;
    public final String vid;
    public final String id;
    public final String statusText;

    public VideoCard(Series series, String vid) {
        super("");
        this.series = series;
        this.vid = vid == null ? "" : vid;
        this.id = series.id;
        this.statusText = this.vid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoCard)) {
            return false;
        }
        VideoCard c = (VideoCard) other;
        return series.equals(c.series) && vid.equals(c.vid);
    }

    @Override
    public int hashCode() {
        return series.hashCode() * 31 + vid.hashCode();
    }

    @Override
    public String toString() {
        return "VideoCard(series=" + series + ", vid=" + vid + ")";
    }
}
