// Stand-in for the bundled Kotlin runtime's set builders (renamed kotlin.collections SetsKt):
// setOf and plus.
package O0;

import java.util.Set;

import collections.CollectionUtils;

public final class y_2 {
    private y_2() {
    }

    public static Set u0(Object... items) {
        return CollectionUtils.toSet(items);
    }

    public static Set s0(Set set, Iterable items) {
        return kotlin.collections.SetsKt.plus(set, items);
    }

    public static Set t0(Set set, Object item) {
        return kotlin.collections.SetsKt.plus(set, item);
    }
}
