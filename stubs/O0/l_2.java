// Stand-in for the bundled Kotlin runtime's Enumeration-to-Iterator adapter (renamed).
package O0;

import java.util.Enumeration;
import java.util.Iterator;

public final class l_2 implements Iterator {
    private final Enumeration enumeration;

    public l_2(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    @Override
    public Object next() {
        return enumeration.nextElement();
    }
}
