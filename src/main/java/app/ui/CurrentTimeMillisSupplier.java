/*
 * Wraps System.currentTimeMillis as a Function0 that returns wall-clock milliseconds boxed as a Long.
 * CLOCK is a shared instance, and the metadata passed to the superclass names that method.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeMillisSupplier extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeMillisSupplier CLOCK = new CurrentTimeMillisSupplier(0, System.class, "currentTimeMillis", "currentTimeMillis()J");

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public CurrentTimeMillisSupplier(int i, Class cls, String str, String str2) {
        super(i, cls, str, str2, 0);
    }
}
