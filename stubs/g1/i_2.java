// Stand-in for the bundled Kotlin runtime's sequence toList (renamed): the rest of an iterator as
// a list.
package g1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class i_2 {
    private i_2() {
    }

    public static List d0(Iterator iterator) {
        ArrayList list = new ArrayList();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }
}
