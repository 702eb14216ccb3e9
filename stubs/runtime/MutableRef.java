// Stand-in for the bundled Kotlin runtime's Ref.ObjectRef (renamed): one shared, mutable reference
// `value`, as the lambdas that capture it read and write it.
package runtime;

public final class MutableRef {
    public Object value;
}
