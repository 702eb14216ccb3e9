// Stand-in for the bundled Kotlin runtime's collection extensions (renamed kotlin.collections
// CollectionsKt): toList, toSet, drop, first, firstOrNull, getOrNull, joinToString, plus,
// sortedWith, take, takeLast.
package O0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;

import collections.CollectionUtils;
import kotlin.jvm.functions.Function1;

public final class i_2 {
    private i_2() {
    }

    public static ArrayList D0(Iterable items) {
        return CollectionUtils.toList(items);
    }

    public static LinkedHashSet G0(Iterable items) {
        return CollectionUtils.toLinkedSet(items);
    }

    public static ArrayList n0(Iterable items, int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        ArrayList list = new ArrayList();
        int index = 0;
        for (Object item : items) {
            if (index++ >= count) {
                list.add(item);
            }
        }
        return list;
    }

    public static Object p0(Iterable items) {
        Iterator iterator = items.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        return iterator.next();
    }

    public static Object q0(List items) {
        return CollectionUtils.firstOrNull(items);
    }

    public static Object r0(int index, List items) {
        return CollectionUtils.getOrNull(index, items);
    }

    public static String t0(Iterable items, CharSequence separator, Function1 transform, int mask) {
        return kotlin.collections.CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", transform);
    }

    public static ArrayList w0(Collection first, Iterable second) {
        return CollectionUtils.plus(first, second);
    }

    public static ArrayList y0(Iterable items, Comparator comparator) {
        return CollectionUtils.sortedWith(items, comparator);
    }

    public static ArrayList z0(Iterable items, int count) {
        return CollectionUtils.take(items, count);
    }

    public static ArrayList A0(int count, List items) {
        return CollectionUtils.takeLast(count, items);
    }
}
