/*
 * Mutable tally of drift samples and their summed microseconds, with fixed batch, threshold and
 * cooldown settings; the last-resync time starts at construction.
 */
package app.ui;

import kotlin.jvm.functions.Function0;


public final class AvDriftState {
    public int sampleCount;
    public long driftSumUs;
    public final long resyncCooldownMs = 30000;
    public final int batchSize = 120;
    public final long resyncThresholdUs = 150000;
    public final Function0 clock = CurrentTimeMillisSupplier.CLOCK;
    public long lastResyncAtMs = ((Number) CurrentTimeMillisSupplier.CLOCK.invoke()).longValue();

    public AvDriftState() {
    }
}
