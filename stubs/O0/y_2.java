// Stand-in for the bundled Kotlin runtime's set builders (renamed kotlin.collections SetsKt):
// setOf and plus.
package O0;

import java.util.LinkedHashSet;
import java.util.Set;

import collections.CollectionUtils;

public final class y_2 {
    private y_2() {
    }

    public static Set u0(Object... items) {
        return CollectionUtils.toSet(items);
    }

    public static Set s0(Set set, Iterable items) {
        LinkedHashSet result = new LinkedHashSet(set);
        for (Object item : items) {
            result.add(item);
        }
        return result;
    }

    public static Set t0(Set set, Object item) {
        LinkedHashSet result = new LinkedHashSet(set);
        result.add(item);
        return result;
    }
}
