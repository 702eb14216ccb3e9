/*
 * A pending cloud progress report as an immutable value: series id, episode id (vid), episode
 * index, position in milliseconds, title and cover. Strings default to "" on null. equals,
 * hashCode and toString use all six fields, so two reports for one episode at different positions
 * are different values.
 */
package app.media;

import java.util.Objects;

/** A progress report waiting to be pushed to the cloud. */
public final class PushItem {
    public final String seriesId;
    public final String vid;
    public final int episodeIndex;
    public final long positionMs;
    public final String title;
    public final String cover;

    public PushItem(String seriesId, String vid, int episodeIndex, long positionMs, String title, String cover) {
        this.seriesId = seriesId == null ? "" : seriesId;
        this.vid = vid == null ? "" : vid;
        // episodeIndex and positionMs are stored unchecked; negative values are kept as given.
        this.episodeIndex = episodeIndex;
        this.positionMs = positionMs;
        this.title = title == null ? "" : title;
        this.cover = cover == null ? "" : cover;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PushItem)) {
            return false;
        }
        PushItem o = (PushItem) other;
        // Strings compare by content, so an item built with a null title equals one built with "".
        return Objects.equals(seriesId, o.seriesId)
                && Objects.equals(vid, o.vid)
                && episodeIndex == o.episodeIndex
                && positionMs == o.positionMs
                && Objects.equals(title, o.title)
                && Objects.equals(cover, o.cover);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seriesId, vid, episodeIndex, positionMs, title, cover);
    }

    @Override
    public String toString() {
        return "PushItem(" + "seriesId=" + seriesId + ", " + "vid=" + vid + ", " + "episodeIndex=" + episodeIndex + ", " + "positionMs=" + positionMs + ", " + "title=" + title + ", " + "cover=" + cover + ")";
    }
}
