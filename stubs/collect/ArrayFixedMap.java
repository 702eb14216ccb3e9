// Stand-in for the bundled immutable map: only the empty map is used.
package collect;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public class ArrayFixedMap extends AbstractMap<Object, Object> implements FixedMap {
    public static final FixedMap EMPTY = new ArrayFixedMap();

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }
}
