/*
 * The sleep timer of the player screen. It holds at most one limit: a deadline on the probe's clock
 * (SystemClock.elapsedRealtime milliseconds), or a number of episodes still to finish. The playback
 * listener checks it whenever an episode ends or playback moves on to the next one: a reached
 * deadline fires it, otherwise the episode count goes down by one, and either way reaching the limit
 * stops playback through MainActivity.applySleepTimerStop.
 */
package app.playback;

import app.media.CodecProbe;
import kotlin.jvm.functions.Function0;

public final class PlaybackTimer {
    /** Function0 whose compute() gives the current time in ms. */
    public final Object probe;

    /** Deadline on the probe's clock, or null when no time limit is set. */
    public Long endMs;

    /** Episodes still to finish before playback stops; 0 when no episode limit is set. */
    public int remaining;

    public PlaybackTimer() {
        this(new CodecProbe(3));
    }

    public PlaybackTimer(Object probe) {
        this.probe = probe;
    }

    public void cancel() {
        endMs = null;
        remaining = 0;
    }

    /** The limit has been reached: the timer turns itself off. */
    public void fire() {
        cancel();
    }

    /** True when a deadline is set and the clock has reached it. */
    public boolean isDue() {
        Long end = endMs;
        return end != null && now() >= end;
    }

    public String describe() {
        Long end = endMs;
        if (end != null) {
            long minutes = Math.max(0L, (end - now() + 59_999L) / 60_000L);
            return minutes + " 分钟后";
        }
        if (remaining == 1) {
            return "本集播完";
        }
        if (remaining > 1) {
            return "再播完 " + remaining + " 集";
        }
        return "关闭";
    }

    public String timerLabel() {
        return describe();
    }

    public String current() {
        return describe();
    }

    private long now() {
        return ((Number) ((CodecProbe) probe).invoke()).longValue();
    }
}
