/*
 * Compares two items by the key that key maps each to, with null keys first.
 */
package app.media;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

/** Orders by a key (kind 2): ascending by the {@code Comparable} value that {@code key} gives. */
public final class OrderingComparator implements Comparator {
    public final int kind;
    public final Function1 key;

    public OrderingComparator(int kind, Function1 key) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object first, Object second) {
        Comparable a = (Comparable) key.invoke(first);
        Comparable b = (Comparable) key.invoke(second);
        // The same reference, including both keys null, counts as equal. Otherwise a single null
        // key sorts first, so keys null, 3, 1 order as null, 1, 3.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
