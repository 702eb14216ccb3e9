// Stand-in for the bundled Kotlin runtime's IntRange under its renamed name (step 1), iterated by
// an e1.b_2.
package e1;

import java.util.Iterator;

public final class a_2 implements Iterable<Integer> {
    public final int first;
    public final int last;

    public a_2(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(first, last);
    }
}
