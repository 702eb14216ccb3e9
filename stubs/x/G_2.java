// Stand-in for the bundled player engine's internal playback thread side: its handler, collector and
// renderer slots. The stand-in engine keeps all state on the application thread.
package x;

public class G_2 {
    public final t.H_2 j;
    public final y.g_2 z;
    public final RendererHolder[] d;

    public G_2(t.H_2 handler, y.g_2 collector) {
        this.j = handler;
        this.z = collector;
        this.d = new RendererHolder[] {new RendererHolder(2), new RendererHolder(1)};
    }

    /** Index of the window after the one holding periodUid in the new timeline, or -1. */
    public static int U(q.S_2 window, q.Q_2 period, int repeatMode, boolean shuffle, Object periodUid, q.T_2 oldTimeline, q.T_2 newTimeline) {
        return -1;
    }

    public static class RendererHolder {
        public final RendererConfig a;

        public RendererHolder(int trackType) {
            this.a = new RendererConfig(trackType);
        }
    }

    public static class RendererConfig {
        public final int e;

        public RendererConfig(int trackType) {
            this.e = trackType;
        }
    }
}
