// Stand-in for the bundled Kotlin runtime's iterator over an enum's entries (renamed).
package O0;

import java.util.Iterator;

public final class a_2 implements Iterator {
    private final Iterator iterator;

    public a_2(Iterable entries) {
        this.iterator = entries.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
