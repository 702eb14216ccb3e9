// Stand-in for the bundled Kotlin runtime's map builders (renamed kotlin.collections MapsKt):
// mapCapacity, mapOf, plus, toMap, toMutableMap; pairs are Pair.
package O0;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import collections.CollectionUtils;
import kotlin.Pair;

public final class v_2 {
    private v_2() {
    }

    public static int S(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < 1 << 30 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }

    public static Map T(Pair pair) {
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }

    public static Map U(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(S(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    public static Map V(Map first, Map second) {
        return CollectionUtils.plus(first, second);
    }

    public static Map X(Iterable pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Object item : pairs) {
            Pair pair = (Pair) item;
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }

    public static Map Z(Map source) {
        return CollectionUtils.toMutableMap(source);
    }

    public static Map a0(Map source) {
        Map.Entry entry = (Map.Entry) source.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }
}
