// Stand-in for the bundled Kotlin runtime's Ref.BooleanRef (renamed): one shared, mutable boolean
// `value`, as the lambdas that capture it read and write it.
package runtime;

public final class SegmentState {
    public boolean value;

    public SegmentState() {
    }

    public SegmentState(int initial) {
        this.value = initial != 0;
    }
}
