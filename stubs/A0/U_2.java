// Stand-in for the bundled immutable list: holds a fixed copy of its elements.
package A0;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class U_2 extends AbstractList<Object> {
    public static final U_2 h = new U_2();

    private final List<Object> items;

    public U_2() {
        this.items = new ArrayList<>();
    }

    public U_2(List<?> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
