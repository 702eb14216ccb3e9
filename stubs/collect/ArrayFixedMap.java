// Stand-in for the bundled immutable map under its readable name (see A0.A_2).
package collect;

public class ArrayFixedMap extends A0.A_2 implements FixedMap {
    public static final FixedMap EMPTY = new ArrayFixedMap();
}
