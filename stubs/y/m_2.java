// Stand-in for the bundled player engine's media metrics listener around a playback session.
package y;

import android.content.Context;
import android.media.metrics.PlaybackSession;

public class m_2 {
    public final Context context;
    public final PlaybackSession d;

    public m_2(Context context, PlaybackSession session) {
        this.context = context;
        this.d = session;
    }
}
