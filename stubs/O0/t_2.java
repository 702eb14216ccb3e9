// Stand-in for the bundled Kotlin runtime's EmptyMap object (renamed): d is the one empty map.
package O0;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class t_2 extends AbstractMap implements Serializable {
    public static final t_2 d = new t_2();

    private t_2() {
    }

    @Override
    public Set entrySet() {
        return Collections.emptySet();
    }
}
