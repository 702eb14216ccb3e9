// Stand-in for a part of the bundled Kotlin runtime's collections facade (renamed package):
// collectionSizeOrDefault.
package O0;

import collections.CollectionUtils;

public final class CollectionsKt__IterablesKt {
    private CollectionsKt__IterablesKt() {
    }

    public static int collectionSizeOrDefault(Iterable items) {
        return CollectionUtils.sizeOrDefault(items);
    }
}
