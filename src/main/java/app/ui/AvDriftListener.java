/*
 * Collects A/V drift samples in batches and averages each batch once enough samples have arrived.
 * The average is logged to diagnostics, and a resync is requested when the drift is large,
 * playback is running and the last resync was long enough ago. The counters live in the shared
 * AvDriftState, so every listener built on the same instance adds to one batch.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;

import kotlin.jvm.functions.Function0;
import player.PlayerStatus;
import player.PlayerControl;
import listeners.SampleListener;
import listeners.SampleSink;
import app.dispatch.Dispatcher;

public final class AvDriftListener implements SampleListener {

    public final AvDriftState driftState;

    public final PlayerControl player;

    public final MainActivity activity;

    public AvDriftListener(AvDriftState avDriftState, PlayerControl playerControl, MainActivity mainActivity) {
        this.driftState = avDriftState;
        this.player = playerControl;
        this.activity = mainActivity;
    }

    @Override
    public final void onSample(int count, long driftUs, SampleSink sampleSink) {
        PlayerStatus player = this.player;
        boolean playing = player.isPlaying();
        AvDriftState driftState = this.driftState;
        Function0 clock = driftState.clock;
        DriftWindow driftWindow = null;
        // Calls with a count of zero or less add nothing. Otherwise sampleCount grows by at least
        // one, so the division below never divides by zero.
        if (count > 0) {
            driftState.driftSumUs += driftUs;
            driftState.sampleCount += count;
            if (driftState.sampleCount >= driftState.batchSize) {
                long driftSum = driftState.driftSumUs;
                int samples = driftState.sampleCount;
                // For example, with batchSize 10 and ten samples summing to 450000, the average
                // is 45000 and is logged as avDrift 45ms. The counters then reset so the next
                // batch starts fresh.
                long averageUs = driftSum / samples;
                driftState.driftSumUs = 0L;
                driftState.sampleCount = 0;
                // lastResyncAtMs records the moment of the last resync, so resyncCooldownMs acts as a
                // cooldown between resyncs.
                boolean resync = playing && Math.abs(averageUs) >= driftState.resyncThresholdUs && ((Number) clock.invoke()).longValue() - driftState.lastResyncAtMs >= driftState.resyncCooldownMs;
                if (resync) {
                    driftState.lastResyncAtMs = ((Number) clock.invoke()).longValue();
                }
                driftWindow = new DriftWindow(averageUs, resync);
            }
        }
        if (driftWindow != null) {
            boolean resync = driftWindow.resync;
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            Diagnostics.logEvent("avDrift " + (driftWindow.averageUs / 1000) + "ms resync=" + resync);
            if (resync) {
                MainActivity activity = this.activity;
                // The resync is not run inside this callback; it is posted to the activity's
                // mainHandler as a Dispatcher of kind 15.
                activity.mainHandler.post(new Dispatcher(activity, player, 15));
            }
        }
    }
}
