// Stand-in for the bundled player engine's pending frame counter (compile-level).
package app.player;

public class FrameCounter {
    public int pendingFrames;
}
