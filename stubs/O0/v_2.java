// Stand-in for the bundled Kotlin runtime's map builders (renamed kotlin.collections MapsKt):
// mapCapacity, mapOf, plus, toMap, toMutableMap; pairs are N0.b_2.
package O0;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import N0.b_2;
import collections.CollectionUtils;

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

    public static Map T(b_2 pair) {
        return Collections.singletonMap(pair.d, pair.e);
    }

    public static Map U(b_2... pairs) {
        LinkedHashMap map = new LinkedHashMap(S(pairs.length));
        for (b_2 pair : pairs) {
            map.put(pair.d, pair.e);
        }
        return map;
    }

    public static Map V(Map first, Map second) {
        return CollectionUtils.plus(first, second);
    }

    public static Map X(Iterable pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Object item : pairs) {
            b_2 pair = (b_2) item;
            map.put(pair.d, pair.e);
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
