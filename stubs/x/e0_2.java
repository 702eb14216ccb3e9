// Stand-in for the bundled player engine's playlist timeline: one window per source in the list.
package x;

import java.util.ArrayList;
import java.util.List;

public class e0_2 extends q.T_2 {
    public final E.P_2 shuffleOrder;

    public e0_2(ArrayList holders, E.P_2 shuffleOrder) {
        super(itemsOf(holders), durationsOf(holders));
        this.shuffleOrder = shuffleOrder;
    }

    private static List<q.z_2> itemsOf(List<?> holders) {
        List<q.z_2> items = new ArrayList<>();
        for (Object holder : holders) {
            items.add(((E.J_2) holder).item);
        }
        return items;
    }

    /**
     * Durations come from each source's durationMs(), not from loaded media; negative ones stay
     * unset.
     */
    private static long[] durationsOf(List<?> holders) {
        long[] durations = new long[holders.size()];
        for (int i = 0; i < durations.length; i++) {
            long ms = ((E.J_2) holders.get(i)).durationMs();
            durations[i] = ms < 0 ? -9223372036854775807L : ms * 1000;
        }
        return durations;
    }
}
