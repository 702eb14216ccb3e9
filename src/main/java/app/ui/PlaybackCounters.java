/*
 * Counts of playback trouble for one player: dropped video frames and decoder errors.
 */
package app.ui;

public final class PlaybackCounters {
    public long droppedFrames;
    public int codecErrors;
}
