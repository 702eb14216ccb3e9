// Stand-in for the bundled immutable list under its readable name (see A0.U_2).
package collect;

public class ArrayFixedList extends A0.U_2 {
    public static final ArrayFixedList EMPTY = new ArrayFixedList();
}
