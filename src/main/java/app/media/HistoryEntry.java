package app.media;

import java.util.Objects;

/** One row of the cloud watch history. */
public final class HistoryEntry {
    public final String seriesId;
    public final String episodeId;
    public final int episodeIndex;
    public final long position;
    public final long duration;
    public final long updatedAt;
    public final String title;
    public final String cover;

    public HistoryEntry(String seriesId, String episodeId, int episodeIndex, long position, long duration, long updatedAt, String title, String cover) {
        this.seriesId = seriesId == null ? "" : seriesId;
        this.episodeId = episodeId == null ? "" : episodeId;
        this.episodeIndex = episodeIndex;
        this.position = position;
        this.duration = duration;
        this.updatedAt = updatedAt;
        this.title = title == null ? "" : title;
        this.cover = cover == null ? "" : cover;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HistoryEntry)) {
            return false;
        }
        HistoryEntry o = (HistoryEntry) other;
        return Objects.equals(seriesId, o.seriesId)
                && Objects.equals(episodeId, o.episodeId)
                && episodeIndex == o.episodeIndex
                && position == o.position
                && duration == o.duration
                && updatedAt == o.updatedAt
                && Objects.equals(title, o.title)
                && Objects.equals(cover, o.cover);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seriesId, episodeId, episodeIndex, position, duration, updatedAt, title, cover);
    }

    @Override
    public String toString() {
        return "HistoryEntry(" + "seriesId=" + seriesId + ", " + "episodeId=" + episodeId + ", " + "episodeIndex=" + episodeIndex + ", " + "position=" + position + ", " + "duration=" + duration + ", " + "updatedAt=" + updatedAt + ", " + "title=" + title + ", " + "cover=" + cover + ")";
    }
}
