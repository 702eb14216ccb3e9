/*
 * Handles a DataSourceSession that has arrived for an episode: it records the session on the
 * activity, creates the player if none exists yet, and then loads the episode into it. The player
 * is created only once, with buffer limits taken from the playback speed, a decoder choice taken
 * from the library settings, and listeners attached for counters and audio. Each call then applies
 * the current speed, shows the buffering bar, starts playback or deactivates the player UI, and
 * installs a fresh PlaybackListener. It then builds one progressive source for the episode,
 * prepares the player and sets whether it plays at once. The values captured at construction are
 * passed on to that PlaybackListener.
 */
package app.ui;

import android.net.Uri;
import android.view.View;

import androidx.media3.decoder.ffmpeg.ExperimentalFfmpegVideoRenderer;
import androidx.media3.ui.PlayerView;

import analytics.AnalyticsHub;
import analytics.PlayerSlot;
import app.media.DataSourceSession;
import app.media.DecodeMode;
import app.media.SeriesDetail;
import http.HttpClient;
import cache.DiskCache;
import collect.ArrayFixedList;
import collect.ArrayFixedMap;
import collect.FixedMap;
import com.hongguotv.nativeapp.MainActivity;
import common.AudioSettings;
import common.ClipRange;
import common.ClipRangeBuilder;
import common.EntryLocation;
import common.EntryMetadata;
import common.LiveSettings;
import common.MediaEntry;
import common.PlaybackParams;
import common.RequestInfo;
import extractor.ExtractorSet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import loading.LoadErrorPolicy;
import player.BufferPolicy;
import player.PlayerBuilder;
import player.PlayerControl;
import player.RenderersFactory;
import kotlin.Unit;
import runtime.Checks;
import source.FactoryLambda;
import source.ProgressiveSource;
import source.SelectorLambda;
import upstream.Allocator;
import util.ContextSupplier;
import app.util.RegexUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the state of the episode request at the time it was made; invoke reads every field but
 * changes none.
 */
public final class PlaybackSetupCallback implements Function1 {
    public final MainActivity activity;
    public final String episodeId;
    public final SeriesDetail show;
    public final long startPositionMs;
    public final int windowIndex;
    public final Ref.BooleanRef ownerFlag;
    public final DataSourceSession remoteInfo;
    public final boolean autoPlay;
    public final long resumePositionMs;
    public final Ref.BooleanRef retryFlag;

    public PlaybackSetupCallback(
            MainActivity activity,
            String episodeId,
            SeriesDetail seriesDetail,
            long startPositionMs,
            int windowIndex,
            Ref.BooleanRef booleanRef,
            DataSourceSession dataSourceSession,
            boolean autoPlay,
            long resumePositionMs,
            Ref.BooleanRef booleanRef2) {
        this.activity = activity;
        this.episodeId = episodeId;
        this.show = seriesDetail;
        this.startPositionMs = startPositionMs;
        this.windowIndex = windowIndex;
        this.ownerFlag = booleanRef;
        this.remoteInfo = dataSourceSession;
        this.autoPlay = autoPlay;
        this.resumePositionMs = resumePositionMs;
        this.retryFlag = booleanRef2;
    }

    @Override
    public final Object invoke(Object p0) {
        MainActivity mainActivity = this.activity;
        String str = this.episodeId;
        SeriesDetail show = this.show;
        // durationMs holds startPositionMs and is later used as the seek position; positionMs
        // holds windowIndex and is passed to PlaybackListener.
        long durationMs = this.startPositionMs;
        int positionMs = this.windowIndex;
        Ref.BooleanRef pendingSwitch = this.ownerFlag;
        DataSourceSession segmentRef = this.remoteInfo;
        boolean autoPlay = this.autoPlay;
        long resumePositionMs = this.resumePositionMs;
        Ref.BooleanRef ready = this.retryFlag;
        DataSourceSession dataSourceSession = (DataSourceSession) p0;
        int i = MainActivity.defaultColumns;
        Checks.checkNotNull(dataSourceSession, "remote");
        // The artwork is set only while it is still null. A session whose artwork is the same
        // object as appState.defaultArtwork stores null instead.
        if (mainActivity.playbackClient == null) {
            HttpClient socialPlatform = dataSourceSession.artwork;
            mainActivity.playbackClient = socialPlatform == mainActivity.appState.defaultArtwork ? null : socialPlatform;
        }
        mainActivity.prefetchedVideo = dataSourceSession;
        mainActivity.currentTitle2 = dataSourceSession.details.title;
        PlayerControl playerControl = mainActivity.player;
        // Everything in this block runs only when no player exists, so buffer sizes and decoder
        // choice are fixed when the player is first created; later calls change only the playback
        // parameters.
        if (playerControl == null) {
            Library factory = mainActivity.library;
            if (factory == null) {
                Checks.throwUninitialized("library");
                throw null;
            }
            float videoWidth = factory.playbackSpeed();
            // Speeds below 1 count as 1, so the buffers never shrink below their base values.
            float f = videoWidth < 1.0f ? 1.0f : videoWidth;
            long scaledMin = (long) (15000 * f);

            // At speed 1.5, scaledMin is 22500, which stays as minBuffer, maxBuffer is 67500 and
            // the playback window is 3000. At speed 8, 120000 is clamped to 90000, the maximum
            // becomes 270000, and the window is capped at 6000.
            long minBuffer = RangesKt.coerceIn(scaledMin, 15_000L, 90_000L);
            long maxBuffer = 3L * minBuffer;
            long cappedMaxBuffer = maxBuffer > 300_000L ? 300_000L : maxBuffer;
            HashMap hashMap = new HashMap();
            hashMap.put(PlayerSlot.DEFAULT.key, 144_179_200);
            int durationMs1 = (int) minBuffer;
            int maxBufferMs = (int) cappedMaxBuffer;
            int maxWindowMs = (int) (2000 * f);
            if (maxWindowMs > 6_000) {
                maxWindowMs = 6_000;
            }
            int minRequired1 = maxWindowMs;
            // Given the ranges above (min at least 15000, window at most 6000, max three times
            // min), every one of these ordering checks holds for any speed.
            BufferPolicy.assertGreaterOrEqual(maxWindowMs, 0, "bufferForPlaybackMs", "0");
            BufferPolicy.assertGreaterOrEqual(8000, 0, "bufferForPlaybackAfterRebufferMs", "0");
            BufferPolicy.assertGreaterOrEqual(durationMs1, maxWindowMs, "minBufferMs", "bufferForPlaybackMs");
            BufferPolicy.assertGreaterOrEqual(durationMs1, 8000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            BufferPolicy.assertGreaterOrEqual(maxBufferMs, durationMs1, "maxBufferMs", "minBufferMs");
            Allocator allocator = new Allocator();
            BufferPolicy bufferPolicy = new BufferPolicy(allocator, durationMs1, durationMs1, maxBufferMs, maxBufferMs, minRequired1, minRequired1, 8000, 8000, 33_554_432, true, hashMap);
            RenderersFactory defaultRenderersFactory = new RenderersFactory(mainActivity);
            defaultRenderersFactory.decoderFallback = true;
            Library factory2 = mainActivity.library;
            if (factory2 == null) {
                Checks.throwUninitialized("library");
                throw null;
            }
            boolean decodeMode;
            // Software decoding is chosen when the mode is SOFTWARE. Otherwise it is chosen only
            // when the activity is active and the mode is HARDWARE or NO_HEVC, and in every other
            // case it is not.
            if (factory2.decodeMode() != DecodeMode.SOFTWARE) {
                if (mainActivity.isActive) {
                    Library modeSource = mainActivity.library;
                    if (modeSource == null) {
                        Checks.throwUninitialized("library");
                        throw null;
                    }
                    DecodeMode mode = modeSource.decodeMode();
                    decodeMode = mode == DecodeMode.HARDWARE || mode == DecodeMode.NO_HEVC;
                } else {
                    decodeMode = false;
                }
            } else {
                decodeMode = true;
            }
            // This is a static field, so the choice applies to the renderer class as a whole, not
            // just to this player.
            ExperimentalFfmpegVideoRenderer.forceSoftware = decodeMode;
            // The software path also installs a codec selector and sets extensionMode 2. Otherwise
            // extensionMode is 0 for HARDWARE_ONLY and 1 for any other mode.
            if (decodeMode) {
                defaultRenderersFactory.codecSelector = new SelectorLambda(9);
                defaultRenderersFactory.extensionMode = 2;
            } else {
                Library factory3 = mainActivity.library;
                if (factory3 == null) {
                    Checks.throwUninitialized("library");
                    throw null;
                }
                defaultRenderersFactory.extensionMode = (factory3.decodeMode() == DecodeMode.HARDWARE_ONLY) ? 0 : 1;
            }
            PlayerBuilder builder = new PlayerBuilder(mainActivity, new FactoryLambda(16, defaultRenderersFactory), new ContextSupplier(mainActivity, 1));
            // Each builder change is preceded by a check that the builder is not yet built, and
            // built is then set, so this builder makes one player only.
            RegexUtils.checkState(!builder.built);
            builder.loadControlSupplier = new FactoryLambda(15, bufferPolicy);
            RegexUtils.checkState(!builder.built);
            builder.built = true;
            playerControl = new PlayerControl(builder);
            // The new player is stored before the view and listeners are attached, so a later call
            // takes the reuse path.
            mainActivity.player = playerControl;
            PlayerView playerView = mainActivity.playerView;
            if (playerView != null) {
                playerView.setPlayer(playerControl);
            }
            PlaybackCounters counters = new PlaybackCounters();
            CountersListener countersListener = new CountersListener(counters, playerControl, mainActivity);
            AnalyticsHub hub = playerControl.analytics;
            hub.listeners.add(countersListener);
            hub.listeners.add(new PlayerEventListener(mainActivity));
            // The audio attributes and noisy-audio handling are set once, and the guard is turned
            // on only if the player has not been released.
            playerControl.setAudioAttributes(new AudioSettings(3), true);
            playerControl.verifyThread();
            if (!playerControl.released) {
                playerControl.noisyAudioGuard.setEnabled(true);
            }
        }
        Library factory4 = mainActivity.library;
        if (factory4 == null) {
            Checks.throwUninitialized("library");
            throw null;
        }
        // The speed is applied again on every call, with the current pitch kept, so a speed change
        // takes effect even when the player is reused.
        float l2 = factory4.playbackSpeed();
        PlaybackParams oneI2 = playerControl.getPlaybackParams();
        playerControl.setPlaybackParams(new PlaybackParams(l2, oneI2.pitch));
        View view = mainActivity.bufferingBar;
        if (view != null) {
            view.setVisibility(0);
        }
        Library factory5 = mainActivity.library;
        if (factory5 == null) {
            Checks.throwUninitialized("library");
            throw null;
        }
        // When the settings say playback starts, the activity gets the episode id, series id and
        // start position; otherwise the player UI controller, if any, is made inactive.
        if (factory5.startsPlayback()) {
            mainActivity.startPlayback(str, show.series.id, durationMs);
        } else {
            DanmakuView uiController = mainActivity.getPlayerTag();
            if (uiController != null) {
                uiController.setActive(false);
            }
        }
        // The new listener also replaces the activity's playbackListener, so the activity refers to the
        // listener for the current episode.
        PlaybackListener listener = new PlaybackListener(str,mainActivity,playerControl,positionMs,show,pendingSwitch,segmentRef,autoPlay,resumePositionMs,ready);
        mainActivity.playbackListener = listener;
        playerControl.listeners.add(listener);
        // hideControlsIfPlayingTask runs on mainHandler 5000 ms after this load starts.
        mainActivity.mainHandler.postDelayed(mainActivity.hideControlsIfPlayingTask,5000L);
        VideoSourceFactory videoSourceFactory = new VideoSourceFactory(dataSourceSession,1);
        ExtractorSet k = new ExtractorSet();
        FactoryLambda factory6 = new FactoryLambda(0, k);
        new DiskCache(0);
        LoadErrorPolicy c2 = new LoadErrorPolicy(3);
        ClipRangeBuilder cVar = new ClipRangeBuilder();
        FixedMap emptyMap = ArrayFixedMap.EMPTY;
        ArrayFixedList emptyList = ArrayFixedList.EMPTY;
        List list = Collections.EMPTY_LIST;
        // The URI only names the episode with the episode id; the bytes come from
        // videoSourceFactory, which is built from the session just received.
        String uriString = "showapp://episode/".concat(str);
        EntryLocation location = null;
        if (uriString != null) {
            location = new EntryLocation(Uri.parse(uriString), "video/mp4", emptyList);
        }
        MediaEntry mediaEntry = new MediaEntry(str, new ClipRange(cVar), location, new LiveSettings(), EntryMetadata.EMPTY, RequestInfo.EMPTY);
        ProgressiveSource tVar = new ProgressiveSource(mediaEntry, videoSourceFactory, factory6, c2, 1048576);
        playerControl.verifyThread();
        List sources = Collections.singletonList(tVar);
        playerControl.verifyThread();
        // The single source replaces the player's media list; a negative start position is raised
        // to 0 before the seek.
        playerControl.setMediaSources(sources, true);
        playerControl.seekTo(5, Math.max(durationMs, 0L));
        playerControl.prepare();
        // The player starts on its own only when the activity is loading, isActive2 is set, it is
        // not paused and no menu is open; otherwise it stays prepared and paused.
        boolean bl = activity.isLoading && activity.isActive2 && !activity.isPaused && activity.activeMenu == null;
        playerControl.verifyThread();
        playerControl.applyPlayWhenReady(1, bl);
        return Unit.INSTANCE;
    }
}
