/*
 * Collects A/V drift samples in batches and averages each batch once enough samples have arrived.
 * The average is logged to diagnostics, and a resync is requested when the drift is large,
 * playback is running and the last resync was long enough ago. The counters live in the shared
 * RetryPolicy, so every listener built on the same instance adds to one batch.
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

    public final RetryPolicy driftState;

    public final PlayerControl player;

    public final MainActivity activity;

    public AvDriftListener(RetryPolicy retryPolicy, PlayerControl playerControl, MainActivity mainActivity) {
        this.driftState = retryPolicy;
        this.player = playerControl;
        this.activity = mainActivity;
    }

    @Override
    public final void onSample(int i, long j, SampleSink sampleSink) {
        PlayerStatus player = this.player;
        boolean playing = player.isPlaying();
        RetryPolicy driftState = this.driftState;
        Function0 clock = driftState.clock;
        SyncWindow syncWindow = null;
        // Calls with a count of zero or less add nothing. Otherwise attempts grows by at least
        // one, so the division below never divides by zero.
        if (i > 0) {
            driftState.elapsedMs += j;
            driftState.attempts += i;
            if (driftState.attempts >= driftState.maxRetries) {
                long j2 = driftState.elapsedMs;
                int i2 = driftState.attempts;
                // For example, with maxRetries 10 and ten samples summing to 450000, the average
                // is 45000 and is logged as avDrift 45ms. The counters then reset so the next
                // batch starts fresh.
                long j3 = j2 / i2;
                driftState.elapsedMs = 0L;
                driftState.attempts = 0;
                // lastValue records the moment of the last resync, so baseDelayMs acts as a
                // cooldown between resyncs.
                boolean z2 = playing && Math.abs(j3) >= driftState.timeoutMs && ((Number) clock.invoke()).longValue() - driftState.lastValue >= driftState.baseDelayMs;
                if (z2) {
                    driftState.lastValue = ((Number) clock.invoke()).longValue();
                }
                syncWindow = new SyncWindow(j3, z2);
            }
        }
        if (syncWindow != null) {
            boolean resync = syncWindow.resync;
            Diagnostics diagnostics = Diagnostics.INSTANCE;
            Diagnostics.logEvent("avDrift " + (syncWindow.averageUs / 1000) + "ms resync=" + resync);
            if (resync) {
                MainActivity activity = this.activity;
                // The resync is not run inside this callback; it is posted to the activity's
                // mainHandler as a Dispatcher of kind 15.
                activity.mainHandler.post(new Dispatcher(activity, player, 15));
            }
        }
    }
}
