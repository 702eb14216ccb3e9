/*
 * A separate singleton with the same behaviour as CurrentTimeMillisFunction: a Function0 that returns
 * a fresh boxed System.currentTimeMillis value on each invoke.
 */
package app.media;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeReference extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeReference INSTANCE = new CurrentTimeReference(0, java.lang.System.class, "currentTimeMillis", "currentTimeMillis()J");

    @Override
    public final java.lang.Object invoke() {
        // Nothing is cached; each call reads the clock again.
        return java.lang.Long.valueOf(java.lang.System.currentTimeMillis());
    }

    public CurrentTimeReference(int i, Class c, String s, String s1) {
        super(i, c, s, s1, 0);
    }
}
