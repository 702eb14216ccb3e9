// Stand-in for the bundled Kotlin runtime's Ref.BooleanRef (renamed): one shared, mutable boolean
// `d`, as the lambdas that capture it read and write it.
package runtime;

public final class SegmentState {
    public boolean d;

    public SegmentState() {
    }

    public SegmentState(int initial) {
        this.d = initial != 0;
    }
}
