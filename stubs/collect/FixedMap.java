// Stand-in for the bundled immutable map type.
package collect;

public interface FixedMap extends java.util.Map<Object, Object> {
}
