// Stand-in for the bundled Kotlin runtime's EmptyList object (renamed): INSTANCE is the empty list.
package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyList {
    public static final List INSTANCE = Collections.emptyList();

    private EmptyList() {
    }
}
