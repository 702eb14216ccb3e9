// Stand-in for the bundled Kotlin runtime's collection extensions (renamed kotlin.collections
// CollectionsKt / ArraysKt / MapsKt / SetsKt facades). Pairs are core.Pair2; the trailing int of
// joinToString is Kotlin's default-argument mask, not a value.
package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import core.Pair2;
import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static List listOf(Object... items) {
        return Arrays.asList(items);
    }

    /**
     * Always a new ArrayList; Kotlin's toList gives emptyList or an immutable singleton list for
     * collections of size 0 or 1.
     */
    public static ArrayList toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Always a LinkedHashSet; Kotlin's toSet gives emptySet or a singleton set for collections of
     * size 0 or 1.
     */
    public static Set toSet(Iterable items) {
        return toLinkedSet(items);
    }

    public static Set toSet(Object[] items) {
        return new LinkedHashSet(Arrays.asList(items));
    }

    public static LinkedHashSet toLinkedSet(Iterable items) {
        LinkedHashSet set = new LinkedHashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    public static int sizeOrDefault(Iterable items) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int collectionSize(Iterable items) {
        return sizeOrDefault(items);
    }

    public static Object first(List items) {
        if (items.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return items.get(0);
    }

    public static Object firstOrNull(List items) {
        return items.isEmpty() ? null : items.get(0);
    }

    public static Object lastOrNull(List items) {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public static Object getOrNull(int index, List items) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public static Object getOrNull(Map map, Object key) {
        return map == null ? null : map.get(key);
    }

    public static ArrayList take(Iterable items, int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        ArrayList list = new ArrayList();
        for (Object item : items) {
            if (list.size() >= count) {
                break;
            }
            list.add(item);
        }
        return list;
    }

    public static List takeFirst(Iterable items, int count) {
        return take(items, count);
    }

    public static ArrayList takeLast(int count, List items) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        int size = items.size();
        return new ArrayList(items.subList(Math.max(0, size - count), size));
    }

    public static ArrayList plus(Collection items, Iterable more) {
        ArrayList list = new ArrayList(items);
        for (Object item : more) {
            list.add(item);
        }
        return list;
    }

    public static LinkedHashMap plus(Map map, Map more) {
        LinkedHashMap result = new LinkedHashMap(map);
        result.putAll(more);
        return result;
    }

    public static Set minus(Set set, Object item) {
        return kotlin.collections.SetsKt.minus(set, item);
    }

    public static ArrayList sortedWith(Iterable items, Comparator comparator) {
        ArrayList list = toList(items);
        list.sort(comparator);
        return list;
    }

    public static ArrayList sortedWith(Object[] items, Comparator comparator) {
        return sortedWith(Arrays.asList(items), comparator);
    }

    /**
     * The mask is ignored and the given separator is always used; Kotlin's default-argument bridge
     * puts ", " in its place when the mask's lowest bit marks the separator as omitted.
     */
    public static String joinToString(Iterable items, CharSequence separator, Function1 transform, int mask) {
        return kotlin.collections.CollectionsKt.joinToString(items, separator, "", "", -1, "...", transform);
    }

    /** The transformed bytes run together: the callers build hex text, with an empty separator. */
    public static String joinToString(byte[] bytes, Function1 transform) {
        return kotlin.collections.ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }

    public static byte[] toByteArray(Collection bytes) {
        byte[] result = new byte[bytes.size()];
        int index = 0;
        for (Object value : bytes) {
            result[index++] = ((Byte) value).byteValue();
        }
        return result;
    }

    public static void addAll(Iterable source, Collection target) {
        for (Object item : source) {
            target.add(item);
        }
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    public static void throwCountOverflow() {
        throw new ArithmeticException("Count overflow has happened.");
    }

    public static Map mapOf(Pair2... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap linkedMapOf(Pair2... pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Pair2 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static LinkedHashMap linkedMap(Pair2... pairs) {
        return linkedMapOf(pairs);
    }

    public static Map singletonMap(Pair2 pair) {
        return Collections.singletonMap(pair.first, pair.second);
    }

    /**
     * Always a LinkedHashMap; Kotlin's toMap gives emptyMap or a singleton map for collections of
     * size 0 or 1.
     */
    public static Map toMap(Iterable pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Object item : pairs) {
            Pair2 pair = (Pair2) item;
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static LinkedHashMap toMutableMap(Map map) {
        return new LinkedHashMap(map);
    }

    public static ArrayList mutableListOf(Pair2... pairs) {
        return new ArrayList(Arrays.asList(pairs));
    }

    public static ArrayList mutableList(Pair2... pairs) {
        return mutableListOf(pairs);
    }

    public static List list(Pair2... pairs) {
        return Arrays.asList(pairs);
    }
}
