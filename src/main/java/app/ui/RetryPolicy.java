package app.ui;

import kotlin.jvm.functions.Function0;


public final class RetryPolicy {
    public int attempts;
    public long elapsedMs;
    public final long baseDelayMs = 30000;
    public final int maxRetries = 120;
    public final long timeoutMs = 150000;
    public final Function0 clock = CurrentTimeMillisSupplier.CLOCK;
    public long lastValue = ((Number) CurrentTimeMillisSupplier.CLOCK.invoke()).longValue();

    public RetryPolicy() {
    }
}
