package app.media;

/**
 * An entry of a feed page as the feed-more handler reads it: the card and its recommendation
 * reason. Feed pages hold {@link VideoCard}s, which are their own entries.
 */
public abstract class FeedItem {
    public final VideoCard card;
    public final String reason;

    FeedItem(String reason) {
        this.card = (VideoCard) this;
        this.reason = reason == null ? "" : reason;
    }
}
