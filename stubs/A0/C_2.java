// Stand-in for the bundled immutable list helpers: copies and one-element lists.
package A0;

import java.util.Collections;

public class C_2 extends U_2 {
    public static final A_2 e = new A_2();

    public C_2(java.util.List<?> items) {
        super(items);
    }

    public static C_2 j(U_2 list) {
        return new C_2(list);
    }

    public static Object n(Object element) {
        return new C_2(Collections.singletonList(element));
    }
}
