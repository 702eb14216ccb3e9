// Stand-in for the bundled player engine's sliding percentile (compile-level).
package app.bandwidth;

import java.util.ArrayList;

public class PercentileWindow {
    public final ArrayList samples = new ArrayList();
    public int currentSortOrder;
    public int nextSampleIndex;
    public int totalWeight;
}
