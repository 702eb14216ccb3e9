// Stand-in for the bundled player engine's TTML node (compile-level: no subtitles are decoded).
package styling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class TextLayout {
    public String rootId = "";

    public void collectTimes(TreeSet times, boolean includeChildren) {
    }

    public void collectIds(long timeUs, Object regionId, ArrayList images) {
    }

    public void collectRuns(long timeUs, boolean descendsPNode, Object regionId, TreeMap regionOutputs) {
    }

    public void applyStyles(long timeUs, Map globalStyles, HashMap regionMap, Object inheritedRegion, TreeMap regionOutputs) {
    }
}
