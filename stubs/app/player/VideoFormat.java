// Stand-in for the bundled player engine's vsync sampler (compile-level).
package app.player;

import android.view.Choreographer;

public class VideoFormat implements Choreographer.VsyncCallback {
    public Choreographer choreographer;

    @Override
    public void onVsync(Choreographer.FrameData data) {
    }
}
