// Stand-in for a part of the bundled Kotlin runtime's collections facade (renamed package): plus
// one element, and joinToString with defaults (the int is Kotlin's default-argument mask).
package O0;

import java.util.ArrayList;
import java.util.Collection;

import collections.CollectionUtils;
import kotlin.jvm.functions.Function1;

public final class CollectionsKt___CollectionsKt {
    private CollectionsKt___CollectionsKt() {
    }

    public static ArrayList plus(Collection items, Object element) {
        ArrayList list = new ArrayList(items.size() + 1);
        list.addAll(items);
        list.add(element);
        return list;
    }

    public static String joinToString$default(Iterable items, CharSequence separator, Function1 transform, int mask) {
        return CollectionUtils.joinToString(items, separator, transform, mask);
    }
}
