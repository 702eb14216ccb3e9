package app.media;

import java.util.Objects;

/** The reading progress of one series in the cloud. */
public final class CloudProgress {
    public final String seriesId;
    public final String itemId;
    public final long readTimestamp;
    public final int readProgress;
    public final int genreType;

    public CloudProgress(String seriesId, String itemId, long readTimestamp, int readProgress, int genreType) {
        this.seriesId = seriesId == null ? "" : seriesId;
        this.itemId = itemId == null ? "" : itemId;
        this.readTimestamp = readTimestamp;
        this.readProgress = readProgress;
        this.genreType = genreType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudProgress)) {
            return false;
        }
        CloudProgress o = (CloudProgress) other;
        return Objects.equals(seriesId, o.seriesId)
                && Objects.equals(itemId, o.itemId)
                && readTimestamp == o.readTimestamp
                && readProgress == o.readProgress
                && genreType == o.genreType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(seriesId, itemId, readTimestamp, readProgress, genreType);
    }

    @Override
    public String toString() {
        return "CloudProgress(" + "seriesId=" + seriesId + ", " + "itemId=" + itemId + ", " + "readTimestamp=" + readTimestamp + ", " + "readProgress=" + readProgress + ", " + "genreType=" + genreType + ")";
    }
}
