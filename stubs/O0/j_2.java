// Stand-in for the bundled Kotlin runtime's list builders (renamed kotlin.collections
// CollectionsKt): lastIndex, listOf, listOfNotNull, throwIndexOverflow.
package O0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class j_2 {
    private j_2() {
    }

    public static int d0(List items) {
        return items.size() - 1;
    }

    public static List e0(Object... items) {
        return Arrays.asList(items);
    }

    public static List f0(Object... items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static void j0() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
