// Stand-in for the bundled player engine's video renderer host (compile-level).
package app.player;

public class VideoRendererHost {
    public FrameListener frameListener = new FrameListener();

    public static class FrameListener {
        public void notifyFrame() {
        }
    }
}
