// Stand-in for the bundled player engine's player: state and events only, no decoding and no network.
// It holds the media sources the app sets, goes idle -> buffering -> ready when prepared, keeps a
// position that advances with the clock while playing (times the speed), ends when a known duration is
// reached, reports errors of unusable sources, and tells its listeners on the main looper.
package x;

import analytics.AnalyticsHub;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import app.analytics.PlaybackEventListener;
import app.analytics.PlaybackEventTime;
import listeners.SampleListener;
import listeners.SampleSink;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class z_2 extends R.e_2 {
    private static final long TIME_UNSET = -9223372036854775807L;

    public final Context context;
    public final t.ListenerSet m = new t.ListenerSet();
    public final t.ListenerSet listeners = m;
    public final AnalyticsHub analytics = new AnalyticsHub();
    public final y.g_2 r_3 = analytics;
    /** A/V drift listeners; the stand-in reports zero drift per second played. */
    public final List<SampleListener> sampleListeners = new CopyOnWriteArrayList<>();
    public final NoisyAudioGuard noisyAudioGuard = new NoisyAudioGuard();
    public boolean released;

    public final ArrayList p = new ArrayList();
    public E.P_2 O = new E.P_2(new int[0], new Random());
    public int I;
    public int G;
    public boolean H;
    public q.Q_2 o;
    public final G_2 l;
    public Y_2 l0;
    public final m1.o_2 B;
    public app.state.VideoEpisode audioSessionState;
    public app.engine.PlayerCore core;

    private final Handler handler;
    private final SampleSink sampleSink = new SampleSink();
    private final Runnable endCheck = this::checkEnded;
    private e0_2 timeline;
    private int state = 1;
    private boolean playWhenReady;
    private boolean reportedPlaying;
    private int index;
    private long positionMs;
    private long anchorRealtime;
    private long playingSince;
    private int loadToken;
    private common.PlaybackParams params = common.PlaybackParams.DEFAULT;
    private int pendingIndex = -1;
    private final ArrayDeque<Consumer<q.M_2>> pendingEvents = new ArrayDeque<>();
    private boolean dispatching;

    public z_2(l_2 builder) {
        this.context = builder.context;
        this.handler = new Handler(Looper.getMainLooper());
        this.analytics.g = this;
        this.l = new G_2(new t.H_2(handler), analytics);
        this.B = new m1.o_2(new t.H_2(handler));
        rebuildTimeline();
        this.anchorRealtime = SystemClock.elapsedRealtime();
    }

    // ---- thread check ----

    public final void g0() {
        verifyThread();
    }

    public final void verifyThread() {
        // Checks against the main looper whatever thread built the player, whereas the real player
        // checks its application looper, which may differ.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    // ---- playlist ----

    public final void V(List sources, boolean resetPosition) {
        setMediaSources(sources, resetPosition);
    }

    public final void setMediaSources(List sources, boolean resetPosition) {
        if (released) {
            return;
        }
        reanchor();
        p.clear();
        p.addAll(sources);
        int[] order = new int[p.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        O = new E.P_2(order, new Random());
        // Moves to the first item even when resetPosition is false, where the real player keeps
        // the current item; only the position is kept.
        index = 0;
        if (resetPosition) {
            positionMs = 0;
        }
        rebuildTimeline();
        if (!p.isEmpty()) {
            q.z_2 item = currentSource().item;
            fire(listener -> listener.q(item, 3));
        }
        if (state != 1) {
            startLoading();
        }
    }

    // ---- seek ----

    public final void j(int seekCommand, long positionMs) {
        seekTo(seekCommand, positionMs);
    }

    @Override
    public final void seekTo(int seekCommand, long positionMs) {
        if (released) {
            return;
        }
        q.N_2 oldPosition = new q.N_2(index, x());
        long target = Math.max(positionMs, 0L);
        long duration = C();
        if (duration >= 0 && target > duration) {
            target = duration;
        }
        this.positionMs = target;
        this.anchorRealtime = SystemClock.elapsedRealtime();
        if (state != 1) {
            q.N_2 newPosition = new q.N_2(index, target);
            fire(listener -> listener.g(1, oldPosition, newPosition));
            if (state == 3 || state == 4) {
                startLoading();
            } else {
                scheduleEndCheck();
            }
        }
    }

    // ---- prepare ----

    public final void P() {
        prepare();
    }

    public final void prepare() {
        if (released || state != 1) {
            return;
        }
        startLoading();
    }

    private void startLoading() {
        int token = ++loadToken;
        handler.removeCallbacks(endCheck);
        if (p.isEmpty()) {
            setState(4);
            return;
        }
        if (state != 2) {
            setState(2);
        }
        // Ready comes one post later with no media read; loadToken makes a post stale once a later
        // load, failure or release happens.
        handler.post(() -> {
            if (token == loadToken && !released && state == 2) {
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        E.J_2 source = currentSource();
        q.H_2 error = null;
        // The only error raised is an item with no location; nothing is fetched or parsed, so
        // network and format errors never occur.
        if (source.item == null || source.item.b == null || source.item.b.a == null) {
            error = new q.H_2("Source error: the media item has no location", null, 2005, SystemClock.elapsedRealtime());
        }
        if (error != null) {
            fail(error);
            return;
        }
        rebuildTimeline();
        setState(3);
        if (state != 3 || released) {
            return;
        }
        fire(listener -> listener.k());
        PlaybackEventTime time = eventTime();
        String mimeType = source.item.b.b;
        for (Object listener : analytics.listeners) {
            // These decoder and format events are made up from the item's MIME type; no decoder
            // exists.
            if (listener instanceof PlaybackEventListener) {
                ((PlaybackEventListener) listener).onDecoderInitialized(time, "stand-in video decoder", 0L);
                ((PlaybackEventListener) listener).onVideoFormatChanged(time, new app.format.TrackFormat(mimeType, null), null);
            }
        }
    }

    private void fail(q.H_2 error) {
        handler.removeCallbacks(endCheck);
        loadToken++;
        fire(listener -> listener.b(error));
        if (!released) {
            setState(1);
        }
    }

    // ---- play / pause ----

    public final void d0(int reason, boolean playWhenReady) {
        applyPlayWhenReady(reason, playWhenReady);
    }

    public final void setPlayWhenReady(int reason, boolean playWhenReady) {
        applyPlayWhenReady(reason, playWhenReady);
    }

    public final void applyPlayWhenReady(int reason, boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        reanchor();
        this.playWhenReady = playWhenReady;
        fire(listener -> listener.o(reason, playWhenReady));
        reportPlaying();
        scheduleEndCheck();
    }

    public final boolean playWhenReady() {
        return playWhenReady;
    }

    public final boolean shouldPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public final boolean isPlaying() {
        return !released && playWhenReady && state == 3;
    }

    // ---- position, duration, state ----

    public final long x() {
        long position = positionMs;
        if (isPlaying()) {
            // Position follows elapsed realtime times speed: 2000 ms playing at speed 1.5 adds
            // 3000 ms, before clamping to the duration.
            position += (long) ((SystemClock.elapsedRealtime() - anchorRealtime) * params.speed);
        }
        long duration = C();
        if (duration >= 0 && position > duration) {
            position = duration;
        }
        return position;
    }

    public final long currentPosition() {
        return x();
    }

    public final long C() {
        if (p.isEmpty()) {
            return TIME_UNSET;
        }
        long duration = currentSource().durationMs();
        return duration < 0 ? TIME_UNSET : duration;
    }

    public final long q() {
        return x();
    }

    public final int G() {
        return state;
    }

    public final int v() {
        return index;
    }

    public final q.T_2 z() {
        return timeline;
    }

    public final Tracks A() {
        return new Tracks(!p.isEmpty() && (state == 3 || state == 4));
    }

    // ---- settings ----

    public final void U(q.d_2 audioAttributes, boolean handleAudioFocus) {
    }

    /**
     * U has an empty body, so the attributes and the focus request are ignored, unlike the real
     * player.
     */
    public final void setAudioAttributes(common.AudioSettings audioAttributes, boolean handleAudioFocus) {
        U(audioAttributes, handleAudioFocus);
    }

    public final common.PlaybackParams getPlaybackParams() {
        return params;
    }

    public final void setPlaybackParams(common.PlaybackParams playbackParams) {
        if (released || (playbackParams.speed == params.speed && playbackParams.pitch == params.pitch)) {
            return;
        }
        if (!(playbackParams.speed > 0) || !(playbackParams.pitch > 0)) {
            throw new IllegalArgumentException("speed and pitch must be positive");
        }
        reanchor();
        params = playbackParams;
        fire(listener -> listener.A(playbackParams));
        scheduleEndCheck();
    }

    public final common.Params getParameters() {
        return trackParameters;
    }

    public final common.Params J() {
        return trackParameters;
    }

    public final void setParameters(Object parameters) {
        if (parameters instanceof common.Params) {
            trackParameters = (common.Params) parameters;
        }
    }

    public final void Z(tracks.Parameters parameters) {
        setParameters(parameters);
    }

    /**
     * Empty: the surface is ignored and nothing is drawn, where the real player passes it to its
     * video renderer.
     */
    public final void setVideoSurface(Surface surface) {
    }

    // ---- release ----

    public final void release() {
        if (released) {
            return;
        }
        reanchor();
        handler.removeCallbacks(endCheck);
        loadToken++;
        if (reportedPlaying) {
            reportDrift();
        }
        PlaybackEventTime time = eventTime();
        for (Object listener : analytics.listeners) {
            if (listener instanceof PlaybackEventListener) {
                ((PlaybackEventListener) listener).onVideoDisabled(time, new app.player.DecoderStats());
            }
        }
        released = true;
        state = 1;
        reportedPlaying = false;
        m.clear();
        analytics.listeners.clear();
        sampleListeners.clear();
    }

    // ---- playlist internals (reached only when the engine reports automatic item transitions) ----

    public final int B(Y_2 playbackInfo) {
        // Ignores playbackInfo and returns the live index, as s and y return the live position,
        // where the real player reads them from the info.
        return index;
    }

    public final long s(Y_2 playbackInfo) {
        return x() * 1000;
    }

    public final long y(Y_2 playbackInfo) {
        return x();
    }

    public final Object D(q.T_2 oldTimeline, e0_2 newTimeline, int windowIndex, long positionUs) {
        int removed = oldTimeline.items.size() - newTimeline.items.size();
        int newIndex = Math.max(0, Math.min(windowIndex - removed, newTimeline.items.size() - 1));
        return new long[] {newIndex, positionUs};
    }

    public final Y_2 M(Y_2 playbackInfo, e0_2 newTimeline, Object windowPosition) {
        pendingIndex = (int) ((long[]) windowPosition)[0];
        timeline = newTimeline;
        Object uid = newTimeline.p() ? null : newTimeline.items.get(Math.max(pendingIndex, 0)).a;
        return new Y_2(newTimeline, new E.r_2(uid), playbackInfo.e);
    }

    public static Y_2 L(Y_2 playbackInfo, int playbackState) {
        return new Y_2(playbackInfo.a, playbackInfo.b, playbackState);
    }

    public final void e0(Y_2 playbackInfo, int timelineChangeReason, boolean mediaItemTransition, int discontinuityReason, long discontinuityPositionMs, int mediaItemTransitionIndex, boolean repeat) {
        I = Math.max(0, I - 1);
        if (pendingIndex >= 0) {
            index = pendingIndex;
            pendingIndex = -1;
        }
        rebuildTimeline();
        if (playbackInfo.e != state) {
            setState(playbackInfo.e);
        }
    }

    // ---- helpers ----

    /** Delivers an event to every player listener; events raised by a listener wait until this one is done. */
    private void fire(Consumer<q.M_2> event) {
        pendingEvents.add(event);
        if (dispatching) {
            return;
        }
        dispatching = true;
        try {
            Consumer<q.M_2> next;
            while ((next = pendingEvents.poll()) != null) {
                for (Object listener : m) {
                    if (listener instanceof q.M_2) {
                        next.accept((q.M_2) listener);
                    }
                }
            }
        } finally {
            dispatching = false;
        }
    }

    private E.J_2 currentSource() {
        return (E.J_2) p.get(index);
    }

    private void rebuildTimeline() {
        timeline = new e0_2(p, O);
        Object uid = p.isEmpty() ? null : currentSource().item.a;
        l0 = new Y_2(timeline, new E.r_2(uid), state);
    }

    private void reanchor() {
        positionMs = x();
        anchorRealtime = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        reanchor();
        state = newState;
        l0 = new Y_2(timeline, l0.b, newState);
        fire(listener -> listener.u(newState));
        reportPlaying();
        scheduleEndCheck();
    }

    private void reportPlaying() {
        boolean playing = isPlaying();
        if (playing == reportedPlaying) {
            return;
        }
        reportedPlaying = playing;
        if (playing) {
            playingSince = SystemClock.elapsedRealtime();
        } else {
            reportDrift();
        }
        fire(listener -> listener.G(playing));
    }

    private void reportDrift() {
        int seconds = (int) ((SystemClock.elapsedRealtime() - playingSince) / 1000);
        if (seconds <= 0) {
            return;
        }
        for (SampleListener listener : sampleListeners) {
            listener.onSample(seconds, 0L, sampleSink);
        }
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        long duration = C();
        if (!isPlaying() || duration < 0) {
            return;
        }
        long remaining = Math.max(0L, duration - x());
        // The end comes from a timer, not from renderers: 3000 ms left at speed 2 posts the check
        // 1500 ms ahead.
        handler.postDelayed(endCheck, (long) Math.ceil(remaining / (double) params.speed));
    }

    private void checkEnded() {
        long duration = C();
        if (!isPlaying() || duration < 0) {
            return;
        }
        if (x() >= duration) {
            setState(4);
        } else {
            scheduleEndCheck();
        }
    }

    private PlaybackEventTime eventTime() {
        return new PlaybackEventTime(SystemClock.elapsedRealtime(), x());
    }

    /** Tracks of the current item: a video and an audio track once the source is ready. */
    public static final class Tracks {
        private final boolean loaded;

        Tracks(boolean loaded) {
            this.loaded = loaded;
        }

        public boolean a(int trackType) {
            // Types 1 and 2 count as present whenever the item is ready or ended, whatever the
            // media holds.
            return loaded && (trackType == 1 || trackType == 2);
        }
    }

    /** Pauses on "audio becoming noisy" when enabled; no audio route changes happen here. */
    public static final class NoisyAudioGuard {
        public boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
