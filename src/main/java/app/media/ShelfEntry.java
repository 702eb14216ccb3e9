/*
 * One bookshelf item of the account: genre, time it was added and the series id.
 */
package app.media;

public final class ShelfEntry {
    public final int genre;
    public final long timestamp;
    public final String seriesId;

    public ShelfEntry(int genre, long timestamp, String seriesId) {
        this.genre = genre;
        this.timestamp = timestamp;
        this.seriesId = seriesId;
    }
}
