/*
 * Returns the shared Ref.BooleanRef's active flag as a Boolean. The flag is read live on each call,
 * so later changes show up. Every kind value returns the same flag.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class BooleanSupplier implements Function0 {
    public final int kind;
    public final Ref.BooleanRef state;

    public BooleanSupplier(Ref.BooleanRef booleanRef, int i) {
        this.kind = i;
        this.state = booleanRef;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return Boolean.valueOf(this.state.element);
            case 1:
                return Boolean.valueOf(this.state.element);
            case 2:
                return Boolean.valueOf(this.state.element);
            default:
                return Boolean.valueOf(this.state.element);
        }
    }
}
