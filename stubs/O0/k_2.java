// Stand-in for the bundled Kotlin runtime's collectionSizeOrDefault (renamed): the size of a
// collection, 10 for any other iterable.
package O0;

import collections.CollectionUtils;

public final class k_2 {
    private k_2() {
    }

    public static int k0(Iterable items) {
        return CollectionUtils.sizeOrDefault(items);
    }
}
