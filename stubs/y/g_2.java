// Stand-in for the bundled player engine's analytics collector: event time and raw event sink.
package y;

import android.os.SystemClock;

public class g_2 {
    public q.O_2 g;
    public C.p_2 d;
    public final SessionManager f = new SessionManager();

    public a_2 L() {
        long position = g instanceof x.z_2 ? ((x.z_2) g).x() : 0L;
        return new a_2(SystemClock.elapsedRealtime(), position);
    }

    /** Raw engine events (renderer internals); the stand-in engine raises none. */
    public void M(a_2 eventTime, int eventId, Object event) {
    }

    /** Holds the media metrics session of the player, if one is given. */
    public static class SessionManager {
        public m_2 session;

        public void a(m_2 session) {
            this.session = session;
        }
    }
}
