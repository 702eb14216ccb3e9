// Stand-in for the bundled immutable map: only the empty map is used.
package A0;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public class A_2 extends AbstractMap<Object, Object> {
    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }
}
