package app.ui;

import functions.Clock;

public final class RetryPolicy {
    public int attempts;
    public long elapsedMs;
    public final long baseDelayMs = 30000;
    public final int maxRetries = 120;
    public final long timeoutMs = 150000;
    public final Clock clock = CurrentTimeMillisSupplier.CLOCK;
    public long lastValue = ((Number) CurrentTimeMillisSupplier.CLOCK.get()).longValue();

    public RetryPolicy() {
    }
}
