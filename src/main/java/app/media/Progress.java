package app.media;

/**
 * Episode count of one series as last fetched (count) and as last seen by the user (seenCount),
 * with the time of the last update; a favorite with count above seenCount has new episodes.
 */
public final class Progress {
    public final int count;
    public final int seenCount;
    public final long updatedAt;

    public Progress(int count, int seenCount, long updatedAt) {
        this.count = count;
        this.seenCount = seenCount;
        this.updatedAt = updatedAt;
    }
}
