package app.media;

import java.util.Objects;

/** A playable stream: its URL and quality label; {@code title} is the label shown while it plays. */
public final class StreamInfo {
    public final String url;
    public final String qualityLabel;
    public final Object extra;
    public final String title;
    /** Length of the video in ms as the play-info reply gives it, or -1 when unknown. */
    public long durationMs = -1L;

    public StreamInfo(String url, String qualityLabel, Object extra) {
        this.url = url == null ? "" : url;
        this.qualityLabel = qualityLabel == null ? "" : qualityLabel;
        this.extra = extra;
        this.title = this.qualityLabel;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreamInfo)) {
            return false;
        }
        StreamInfo o = (StreamInfo) other;
        return Objects.equals(url, o.url)
                && Objects.equals(qualityLabel, o.qualityLabel)
                && Objects.equals(extra, o.extra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, qualityLabel, extra);
    }

    @Override
    public String toString() {
        return "StreamInfo(" + "url=" + url + ", " + "qualityLabel=" + qualityLabel + ", " + "extra=" + extra + ")";
    }
}
