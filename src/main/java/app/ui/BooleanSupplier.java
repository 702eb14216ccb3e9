/*
 * Returns the shared SegmentState's active flag as a Boolean. The flag is read live on each call,
 * so later changes show up. Every kind value returns the same flag.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import runtime.SegmentState;

public final class BooleanSupplier implements Function0 {
    public final int kind;
    public final SegmentState state;

    public BooleanSupplier(SegmentState segmentState, int i) {
        this.kind = i;
        this.state = segmentState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return Boolean.valueOf(this.state.value);
            case 1:
                return Boolean.valueOf(this.state.value);
            case 2:
                return Boolean.valueOf(this.state.value);
            default:
                return Boolean.valueOf(this.state.value);
        }
    }
}
