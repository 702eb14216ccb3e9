/*
 * One feed page: the item list, whether more pages follow, the offset of the next request and a
 * continuation token copied into four fields. equals, hashCode and toString use items, hasMore,
 * position and cursor only. The other three token fields always hold the same string as cursor, so
 * leaving them out changes nothing.
 */
package app.media;

import java.util.List;
import java.util.Objects;

/**
 * One page of the recommendation feed. The continuation token (the session of the next request)
 * is read by callers as cursor, nextCursor, sessionId and reportId.
 */
public final class FeedPage {
    public final List items;
    public final boolean hasMore;
    public final long position;
    public final String cursor;
    public final String nextCursor;
    public final String sessionId;
    public final String reportId;

    public FeedPage(List items, boolean hasMore, long nextOffset, String nextSession) {
        this.items = items;
        this.hasMore = hasMore;
        this.position = nextOffset;
        // A null token becomes "", so cursor.equals in equals never sees null. items gets no such
        // default and must be non-null for equals to work.
        String token = nextSession == null ? "" : nextSession;
        this.cursor = token;
        this.nextCursor = token;
        this.sessionId = token;
        this.reportId = token;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedPage)) {
            return false;
        }
        FeedPage p = (FeedPage) other;
        return hasMore == p.hasMore && position == p.position && items.equals(p.items) && cursor.equals(p.cursor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items, hasMore, position, cursor);
    }

    @Override
    public String toString() {
        return "FeedPage(items=" + items + ", hasMore=" + hasMore + ", position=" + position + ", cursor=" + cursor + ")";
    }
}
