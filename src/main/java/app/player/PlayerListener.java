/*
 * Callback interface for video size changes, the first rendered frame, and stream start and end;
 * every method defaults to doing nothing, so implementers override only what they need.
 */
package app.player;

import q.e0_2;

public interface PlayerListener {
    public static final NoOpListener EMPTY = new NoOpListener();

    default void onVideoSizeChanged(e0_2 videoSize) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onStreamStarted() {
    }

    default void onStreamEnded() {
    }
}
