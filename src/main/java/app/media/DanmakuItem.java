package app.media;

import java.util.Objects;

/** A timed comment as the comment list delivers it. */
public final class DanmakuItem {
    public final String commentId;
    public final long offsetSec;
    public final String text;
    public final int diggCount;

    public DanmakuItem(String commentId, long offsetSec, String text, int diggCount) {
        this.commentId = commentId == null ? "" : commentId;
        this.offsetSec = offsetSec;
        this.text = text == null ? "" : text;
        this.diggCount = diggCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DanmakuItem)) {
            return false;
        }
        DanmakuItem o = (DanmakuItem) other;
        return Objects.equals(commentId, o.commentId)
                && offsetSec == o.offsetSec
                && Objects.equals(text, o.text)
                && diggCount == o.diggCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(commentId, offsetSec, text, diggCount);
    }

    @Override
    public String toString() {
        return "DanmakuItem(" + "commentId=" + commentId + ", " + "offsetSec=" + offsetSec + ", " + "text=" + text + ", " + "diggCount=" + diggCount + ")";
    }
}
