// Stand-in for the bundled Kotlin runtime's EmptyMap object (renamed): EMPTY_MAP is the empty map.
package collections;

import java.util.Collections;
import java.util.Map;

public final class EmptyMaps {
    public static final Map EMPTY_MAP = Collections.emptyMap();

    private EmptyMaps() {
    }
}
