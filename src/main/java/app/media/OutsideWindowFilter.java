/*
 * Predicate over map entries whose value is a Pair2 holding a timestamp in its first slot; it
 * keeps entries that fall outside the window ending at anchorMs.
 */
package app.media;


import core.Pair2;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import runtime.Checks;

public final class OutsideWindowFilter implements Function1 {

    public final long anchorMs;

    public OutsideWindowFilter(long j) {
        this.anchorMs = j;
    }

    // True when the entry's timestamp is not within the 60 seconds before anchorMs
    @Override
    public final Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Checks.checkNotNullParameter(entry, "it");
        long longValue = ((Number) ((Pair2) entry.getValue()).first).longValue();
        long offset = anchorMs - longValue;
        // Offsets from 0 to 60000 inclusive count as inside: an anchor of 100000 with a stamp of
        // 40000 gives 60000, which is inside, so the result is false. Stamps after the anchor give
        // negative offsets and count as outside.
        return !(0L <= offset && offset < 60001L);
    }
}
