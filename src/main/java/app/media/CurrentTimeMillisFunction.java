/*
 * Singleton Function0 backed by System.currentTimeMillis; every invoke reads the current wall-clock
 * time and returns it as a boxed Long.
 */
package app.media;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeMillisFunction extends FunctionReferenceImpl implements Function0 {
    /**
     * The FunctionReference metadata names the target class, the method and its JVM signature.
     */
    public static final CurrentTimeMillisFunction INSTANCE = new CurrentTimeMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J");

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public CurrentTimeMillisFunction(int i, Class c, String s, String s1) {
        super(i, c, s, s1, 0);
    }
}
