/*
 * Runs one of many small deferred jobs, chosen by an integer kind, after the task is posted as a
 * Runnable to a handler or executor. run() switches on kind and casts payload to the type that
 * branch expects, so a kind paired with the wrong payload fails with ClassCastException. Kinds 17
 * and 23 hand off to private helpers: one re-seeds a bandwidth estimator after a network type
 * change, the other delivers a player message. Kinds 6 to 8 are blocking socket accept loops that
 * belong on a background thread. Kind 12 does preference I/O and then posts its result back
 * through the library's main handler.
 */
package app.audio;

import app.player.FrameCounter;
import app.player.VideoFormat;
import app.player.VideoRendererHost;

import app.media.CatalogPage;
import app.media.ContentType;
import app.media.LoginServer;
import app.media.PersistQueue;
import app.media.LibraryState;
import app.media.PhoneSearchServer;
import app.media.DiagnosticsServer;

import app.ui.DanmakuView;
import app.ui.Library;
import app.ui.PlayerMenu;
import app.ui.VideoPlayerController;

import app.analytics.EventAction;
import app.analytics.EventCollector;
import app.analytics.ListenerAction;
import app.bandwidth.BandwidthEstimator;
import app.bandwidth.BandwidthListener;
import app.bandwidth.PercentileWindow;
import app.common.CodecScore;
import app.common.ListenerList;
import app.common.Logger;
import app.common.MessageHandler;
import app.common.NetworkListenerRef;
import app.common.PendingMessage;
import app.common.StateUpdate;
import app.dialog.DialogHost;
import app.dialog.PickerDialog;
import app.dispatch.Dispatcher;
import app.engine.Album;
import collections.CollectionUtils;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import player.PlayerControl;
import app.engine.PlayerCore;
import app.engine.PlayerException;
import app.engine.SurfaceListener;
import app.helpers.LibraryLoadHelpers;
import http.HttpClient;
import app.playback.PlaybackMonitor;
import app.playback.Scheduler;
import app.selection.TrackChooser;
import app.state.VideoEpisode;
import app.surface.SurfaceHolderView;
import app.util.RegexUtils;
import app.util.StateWatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.hongguotv.nativeapp.MainActivity;

import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import runtime.Checks;
import runtime.MutableRef;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); 0 to 26 have their own cases, and any other value falls to the
     * default branch, which treats payload as a PlaybackMonitor.
     */
    public final int kind;
    /**
     * Must be an instance of the type that the branch for kind casts to.
     */
    public final Object payload;

    public DispatchTask(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    /**
     * Always produces kind 22 whatever the int argument is; the core is kept as payload so run()
     * can reach its analytics collector.
     */
    public DispatchTask(PlayerCore playerCore, int i) {
        this.kind = 22;
        this.payload = playerCore;
    }

    /**
     * Produces kind 23 and stores only the album; deliverMessage() later reads the album's target,
     * type and payload.
     */
    public DispatchTask(PlayerCore playerCore, Album album) {
        this.kind = 23;
        this.payload = album;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Decrements the pending flush counter under the callback's lock, and
                // flushInternal runs only when the counter lands exactly on zero. With a count of
                // 2, the first task leaves 1 and returns, and the second leaves 0 and flushes
                // once.
                CodecCallback callback = (CodecCallback) this.payload;
                synchronized (callback.lock) {
                    // A callback that is already shut down ignores the task and leaves the counter
                    // untouched.
                    if (callback.shutDown) {
                        return;
                    }
                    long pending = callback.pendingFlushCount - 1;
                    callback.pendingFlushCount = pending;
                    if (pending <= 0) {
                        // A negative count means more of these tasks ran than were expected; the
                        // error is stored in internalException instead of being thrown on this
                        // thread.
                        if (pending < 0) {
                            IllegalStateException illegalStateException = new IllegalStateException();
                            synchronized (callback.lock) {
                                callback.internalException = illegalStateException;
                            }
                            return;
                        } else {
                            callback.flushInternal();
                            return;
                        }
                    }
                    return;
                }
            case 1:
                TrackChooser trackChooser = (TrackChooser) this.payload;
                // Acts only when selection is constrained to the spatializer, on API 32 or later,
                // with an enabled spatializer and an attached player; it then sends message 10 to
                // the player's handler.
                if (trackChooser.parameters.constrainToSpatializer) {
                    if (!(Build.VERSION.SDK_INT >= 32) || trackChooser.spatializer == null || !trackChooser.spatializer.enabled || trackChooser.player == null) {
                        return;
                    }
                    MessageHandler playerHandler = trackChooser.player.handler;
                    playerHandler.obtainMessage(10, null).sendToTarget();
                    return;
                }
                return;
            case 2:
                ((VideoRendererHost) this.payload).frameListener.notifyFrame();
                return;
            case 3:
                ((FrameCounter) this.payload).pendingFrames--;
                break;
            case 4:
                VideoFormat videoFormat = (VideoFormat) this.payload;
                // The format object registers itself as the vsync callback on its own
                // choreographer.
                videoFormat.choreographer.postVsyncCallback(videoFormat);
                return;
            case 5:
                // Every listener's player is detached from the surface before anything is
                // released, so no player is left holding a released surface. The texture is
                // released before the surface, and both fields are nulled so a repeated run finds
                // nothing to release.
                SurfaceHolderView surfaceHolderView = (SurfaceHolderView) this.payload;
                Surface surface = surfaceHolderView.surface;
                if (surface != null) {
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or
                    // removed during the loop do not cause an exception.
                    for (SurfaceListener surfaceListener : (CopyOnWriteArrayList<SurfaceListener>) surfaceHolderView.listeners) {
                        surfaceListener.player.setVideoSurface(null);
                    }
                }
                SurfaceTexture surfaceTexture = surfaceHolderView.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                surfaceHolderView.surfaceTexture = null;
                surfaceHolderView.surface = null;
                return;
            case 6:
                // Accepts clients one at a time until the stopped flag is set or the wall-clock
                // deadline passes; an accept timeout only sends the loop back to recheck both
                // conditions.
                DiagnosticsServer timedServer = (DiagnosticsServer) this.payload;
                try {
                    while (!timedServer.stopped.get() && System.currentTimeMillis() < timedServer.deadlineMillis) {
                        Socket socket;
                        try {
                            socket = timedServer.serverSocket.accept();
                        } catch (SocketTimeoutException ignored) {
                            continue;
                        }
                        try {
                            // Each client gets a 3000 ms read timeout, so a stalled client cannot
                            // hold this single-threaded loop forever.
                            socket.setSoTimeout(3000);
                            try {
                                timedServer.handleClient(socket);
                            } catch (Throwable ignored) {
                                // a failing request does not stop the server
                            }
                        } catch (Throwable th) {
                            // The client socket is closed with the failure attached and the
                            // failure is rethrown; an Exception then lands in the outer catch and
                            // ends the loop.
                            LibraryLoadHelpers.closeFinally(socket, th);
                            throw th;
                        }
                        socket.close();
                    }
                } catch (Exception ignored) {
                    // any other failure ends the accept loop
                } finally {
                    // Runs however the loop ends: deadline, stop, or an exception.
                    timedServer.shutdown();
                }
                return;
            case 7:
                // Uses the same accept pattern as kind 6, but with a monotonic nanoTime deadline,
                // a 2000 ms client timeout and a timeout callback that fires when the loop ends.
                PhoneSearchServer phoneSearchServer = (PhoneSearchServer) this.payload;
                Function0 clock = phoneSearchServer.timeoutCallback;
                AtomicBoolean completed = phoneSearchServer.completed;
                AtomicBoolean stopped = phoneSearchServer.stopped;
                try {
                    while (!stopped.get() && System.nanoTime() < phoneSearchServer.deadlineNanos) {
                        Socket client;
                        try {
                            client = phoneSearchServer.serverSocket.accept();
                        } catch (SocketTimeoutException ignored) {
                            continue;
                        }
                        try {
                            client.setSoTimeout(2000);
                            try {
                                phoneSearchServer.handleClient(client);
                            } catch (Exception ignored) {
                                // a failing request does not stop the server
                            }
                        } catch (Throwable th) {
                            LibraryLoadHelpers.closeFinally(client, th);
                            throw th;
                        }
                        client.close();
                    }
                } catch (Exception ignored) {
                    // any other failure ends the accept loop
                } finally {
                    // report a timeout only when the server was neither stopped nor completed
                    boolean timedOut = (stopped.get() || completed.get()) ? false : true;
                    phoneSearchServer.close();
                    if (timedOut) {
                        // The callback runs only after close(), so the server socket is already
                        // closed when the timeout handler sees it.
                        clock.invoke();
                    }
                }
                return;
            case 8:
                // Works like kind 7, except that only the stopped flag decides whether a timeout
                // is reported. Any exit without a stop, including an exception thrown by accept,
                // counts as a timeout.
                LoginServer loginServer = (LoginServer) this.payload;
                Function0 loginTimeout = loginServer.store;
                AtomicBoolean loginStopped = loginServer.closed;
                try {
                    while (!loginStopped.get() && System.nanoTime() < loginServer.expiryNanos) {
                        Socket client;
                        try {
                            client = loginServer.serverSocket.accept();
                        } catch (SocketTimeoutException ignored) {
                            continue;
                        }
                        try {
                            client.setSoTimeout(2000);
                            try {
                                loginServer.handleConnection(client);
                            } catch (Exception ignored) {
                                // a failing request does not stop the server
                            }
                        } catch (Throwable th) {
                            LibraryLoadHelpers.closeFinally(client, th);
                            throw th;
                        }
                        client.close();
                    }
                } catch (Exception ignored) {
                    // any other failure ends the accept loop
                } finally {
                    // report a timeout only when the server was not stopped
                    boolean timedOut = !loginStopped.get();
                    loginServer.close();
                    if (timedOut) {
                        loginTimeout.invoke();
                    }
                }
                return;
            case 9:
                DanmakuView danmakuView = (DanmakuView) this.payload;
                // Walks the values of the static sources map and loads each string into this view;
                // the map's iteration order sets the load order.
                Iterator sourceIterator = ((Map) DanmakuView.emojiTextMap).values().iterator();
                while (sourceIterator.hasNext()) {
                    danmakuView.loadEmojiBitmap((String) sourceIterator.next());
                }
                return;
            case 10:
                PlayerMenu playerMenu = (PlayerMenu) this.payload;
                // Re-applies the menu's current selection.
                playerMenu.applySelection(playerMenu.selection);
                return;
            case 11:
                VideoPlayerController videoPlayerController = (VideoPlayerController) this.payload;
                videoPlayerController.loadVideo(videoPlayerController.pendingUrl, false);
                return;
            case 12:
                // Waits for pending persist queues, then reads a sync plan and cached catalog
                // pages and moves those pages from legacy preferences into the current ones. Any
                // throwable along the way becomes a Failure. Either result is always posted to the
                // main handler as a kind-12 Dispatcher.
                Library library = (Library) this.payload;
                Object result;
                try {
                    ArrayList queues = Library.pendingQueues;
                    Iterable snapshot;
                    // The list is copied under its lock so the 30-second waits below do not hold
                    // the lock, and other threads can keep adding queues in the meantime.
                    synchronized (queues) {
                        snapshot = CollectionUtils.toList(queues);
                    }
                    for (PersistQueue persistQueue : (Iterable<PersistQueue>) snapshot) {
                        TimeUnit timeUnit = TimeUnit.SECONDS;
                        persistQueue.getClass();
                        Checks.checkNotNullParameter(timeUnit, "unit");
                        // Each queue gets up to 30 seconds to terminate. If any queue is still
                        // running, an IllegalStateException with a user-facing message is thrown,
                        // and it becomes the Failure result.
                        if (!persistQueue.executor.awaitTermination(30L, timeUnit)) {
                            throw new IllegalStateException("上次观看记录仍在保存，请稍后重试");
                        }
                    }
                    ArrayList finishedQueues = Library.pendingQueues;
                    synchronized (finishedQueues) {
                        // Only the queues in the snapshot are removed, so queues added during the
                        // wait stay pending.
                        finishedQueues.removeAll(CollectionUtils.toSet(snapshot));
                    }
                    Map all = ((SharedPreferences) library.legacyPrefs.getValue()).getAll();
                    Checks.checkNotNull(all);
                    LibraryState libraryState = Library.readPlan(all);
                    long currentTimeMillis = System.currentTimeMillis();
                    LinkedHashMap pages = new LinkedHashMap();
                    LinkedHashMap savedTimes = new LinkedHashMap();
                    SharedPreferences.Editor editor = ((SharedPreferences) library.prefs.getValue()).edit();
                    ArrayList migratedKeys = new ArrayList();
                    Iterator entryIterator = ContentType.entries.iterator();
                    while (entryIterator.hasNext()) {
                        ContentType contentType = (ContentType) entryIterator.next();
                        // The key for each content type is "home-" plus its key. A value in the
                        // current preferences wins over the legacy one, and when both are missing
                        // an empty string is parsed; a null page is skipped.
                        String key = "home-" + contentType.key;
                        Object legacyEntry = all.get(key);
                        String legacyValue = legacyEntry instanceof String ? (String) legacyEntry : null;
                        String string = ((SharedPreferences) library.prefs.getValue()).getString(key, null);
                        if (string == null) {
                            if (legacyValue == null) {
                                string = "";
                            } else {
                                string = legacyValue;
                            }
                        }
                        CatalogPage catalogPage = LibraryLoadHelpers.parseCatalogPage(currentTimeMillis, string);
                        if (catalogPage != null) {
                            pages.put(contentType, catalogPage);
                            // savedAt is parsed again from the same JSON string to fill the
                            // saved-times map, keyed by the same content type.
                            savedTimes.put(contentType, Long.valueOf(new JSONObject(string).getLong("savedAt")));
                            // The page is copied into the current preferences only when they lack
                            // the key, so an existing newer value is never overwritten.
                            if (!((SharedPreferences) library.prefs.getValue()).contains(key)) {
                                editor.putString(key, string);
                            }
                        }
                        // A legacy key is marked for removal whenever it exists, even if its page
                        // failed to parse.
                        if (legacyValue != null) {
                            migratedKeys.add(key);
                        }
                    }
                    // Legacy keys are deleted only after the current preferences commit succeeds,
                    // so a failed write keeps the legacy data for the next attempt. With no legacy
                    // keys, nothing is committed.
                    if (!migratedKeys.isEmpty()) {
                        if (editor.commit()) {
                            SharedPreferences.Editor legacyEditor = ((SharedPreferences) library.legacyPrefs.getValue()).edit();
                            Iterator keyIterator = migratedKeys.iterator();
                            while (keyIterator.hasNext()) {
                                legacyEditor.remove((String) keyIterator.next());
                            }
                            legacyEditor.commit();
                        }
                    }
                    result = new Triple(libraryState, pages, savedTimes);
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                // The main handler receives either the Triple or the Failure.
                library.mainHandler.post(new Dispatcher(library, result, 12));
                return;
            case 13:
                // Asks the parent views to bring the synopsis button fully on screen. An unset
                // reference throws through throwUninitialized.
                MutableRef mutableRef = (MutableRef) this.payload;
                int columns = MainActivity.defaultColumns;
                Object synopsisButton = mutableRef.value;
                if (synopsisButton != null) {
                    ((TextView) synopsisButton).requestRectangleOnScreen(new Rect(0, 0, ((TextView) synopsisButton).getWidth(), ((TextView) synopsisButton).getHeight()), false);
                    return;
                } else {
                    Checks.throwUninitialized("synopsisButton");
                    throw null;
                }
            case 14:
                HttpClient httpClient = (HttpClient) this.payload;
                int columnCount = MainActivity.defaultColumns;
                // In-flight calls are cancelled first, then pooled connections are evicted.
                // shutdown() lets tasks already queued finish but refuses new ones.
                httpClient.dispatcher.cancelAll();
                httpClient.connectionPool.evictAll();
                ((ThreadPoolExecutor) httpClient.dispatcher.executorService()).shutdown();
                return;
            case 15:
                ((Function1) this.payload).invoke("stopped");
                return;
            case 16:
                StateWatcher stateWatcher = (StateWatcher) this.payload;
                // Only an active state sets the player's playback state to 3; an inactive state
                // does nothing.
                if (stateWatcher.state.active) {
                    stateWatcher.owner.player.setPlaybackState(3, false);
                    return;
                }
                return;
            case 17:
                // The payload here must be a NetworkListenerRef, which updateCountryCode reads.
                updateCountryCode();
                return;
            case 18:
                ((DialogHost) this.payload).dismiss(false);
                return;
            case 19:
                ((PickerDialog) this.payload).refresh();
                return;
            case 20:
                ((PlayerView) this.payload).invalidate();
                return;
            case 21:
                PlayerControl playerControl = (PlayerControl) this.payload;
                // Generates a fresh audio session id and maps AudioManager's -1 error result to 0.
                VideoEpisode videoEpisode = playerControl.audioSessionState;
                Context context = playerControl.context;
                String tag = CodecScore.tag;
                int generateAudioSessionId = RegexUtils.getAudioManager(context).generateAudioSessionId();
                if (generateAudioSessionId == -1) {
                    generateAudioSessionId = 0;
                }
                videoEpisode.getClass();
                Looper myLooper = Looper.myLooper();
                Object currentValue;
                // The current value is read on whichever thread this runs: the background looper
                // reads backgroundValue, and any other thread must be the foreground looper, or
                // checkState fails.
                if (myLooper == ((MessageHandler) videoEpisode.backgroundHandler).handler.getLooper()) {
                    currentValue = videoEpisode.backgroundValue;
                } else {
                    RegexUtils.checkState(myLooper == ((MessageHandler) videoEpisode.foregroundHandler).handler.getLooper());
                    currentValue = videoEpisode.foregroundValue;
                }
                // Only a changed id is propagated. The foreground value is updated, a StateUpdate
                // is posted to the background handler if its thread is still alive, and message 40
                // carrying the id goes to the front of the core's queue, ahead of already pending
                // messages.
                if (((Integer) currentValue).intValue() != generateAudioSessionId) {
                    Integer sessionId = (Integer) (videoEpisode.foregroundValue = generateAudioSessionId);
                    StateUpdate stateUpdate = new StateUpdate(videoEpisode, sessionId, 0);
                    MessageHandler backgroundHandler = (MessageHandler) videoEpisode.backgroundHandler;
                    if (backgroundHandler.handler.getLooper().getThread().isAlive()) {
                        backgroundHandler.post(stateUpdate);
                    }
                    MessageHandler coreHandler = playerControl.core.handler;
                    PendingMessage pendingMessage = coreHandler.obtainMessageWithArgs(40, generateAudioSessionId, 0);
                    Handler handler = coreHandler.handler;
                    Message message = pendingMessage.message;
                    message.getClass();
                    handler.sendMessageAtFrontOfQueue(message);
                    // The wrapper is recycled only after its Message has been handed to the
                    // handler.
                    pendingMessage.recycle();
                }
                return;
            case 22:
                EventCollector eventCollector = ((PlayerCore) this.payload).analytics;
                // Records event 1034 at the collector's current event time.
                eventCollector.sendEvent(eventCollector.currentEventTime(), 1034, new EventAction(10));
                return;
            case 23:
                deliverMessage();
                return;
            case 24:
                EventCollector collector = (EventCollector) this.payload;
                // Event 1028 is sent before the listeners are released, so they still receive this
                // last event.
                collector.sendEvent(collector.currentEventTime(), 1028, new EventAction(18));
                collector.listeners.release();
                return;
            case 25:
                ((Scheduler) this.payload).tick();
                return;
            case 26:
                ListenerList listenerList = (ListenerList) this.payload;
                listenerList.getClass();
                // Dispatches only on the list's own thread; a call from any other thread does
                // nothing.
                if (Thread.currentThread() == listenerList.thread) {
                    listenerList.sendEvent(-1, new ListenerAction(11));
                    return;
                }
                return;
            default:
                PlaybackMonitor playbackMonitor = (PlaybackMonitor) this.payload;
                // Flushes the reporter once at least 300000 ms have built up since the last flush,
                // then resets the count. At 299999 ms nothing happens; at 300000 ms it flushes and
                // the count goes back to 0.
                if (playbackMonitor.elapsedSinceFlushMs >= 300000L) {
                    playbackMonitor.reporter.flush();
                    playbackMonitor.elapsedSinceFlushMs = 0L;
                }
                return;
        }
    }

    /**
     * Re-seeds the bandwidth estimator when the observed network type changes: it caches a country
     * code, recomputes the initial bitrate, reports the partial sample and clears all accumulated
     * samples. Everything runs under the estimator's lock.
     */
    private final void updateCountryCode() {
        NetworkListenerRef listenerRef = (NetworkListenerRef) this.payload;
        BandwidthListener bandwidthListener = (BandwidthListener) listenerRef.listener.get();
        // If the listener is no longer available, get() returns null and nothing happens.
        if (bandwidthListener != null) {
            int networkType = listenerRef.observer.getNetworkType();
            BandwidthEstimator estimator = bandwidthListener.estimator;
            synchronized (estimator) {
                int previousType = estimator.networkType;
                // Proceeds only if no type has been recorded yet (0) or the estimator resets on
                // every change. The same type with a known country code returns early.
                if (previousType == 0 || estimator.resetOnNetworkChange) {
                    if (previousType == networkType && estimator.countryCode != null) {
                        return;
                    }
                    estimator.networkType = networkType;
                    // For types 0, 1 and 8 only the new type is recorded, and the estimate and
                    // samples stay as they are.
                    if (networkType != 1 && networkType != 0 && networkType != 8) {
                        if (estimator.countryCode == null) {
                            Context context = estimator.context;
                            String tag = CodecScore.tag;
                            String countryCode;
                            TelephonyManager telephonyManager;
                            String networkCountryIso;
                            // The country comes from the telephony network ISO when available,
                            // otherwise from the default locale, and is uppercased. Once set, it
                            // is not computed again.
                            if (context != null && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                    && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                countryCode = LibraryLoadHelpers.toUpperCase(networkCountryIso);
                            } else {
                                countryCode = LibraryLoadHelpers.toUpperCase(Locale.getDefault().getCountry());
                            }
                            estimator.countryCode = countryCode;
                        }
                        estimator.bitrateEstimate = estimator.getInitialBitrateEstimate(networkType);
                        estimator.clock.getClass();
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // The partial sample is reported with the new estimate before the counters
                        // reset. The elapsed time counts only while streams are active: with
                        // streamCount 2 and a sample started 1000 ms ago, it reports 1000 ms; with
                        // no streams, it reports 0.
                        estimator.maybeNotifyBandwidthSample(estimator.streamCount > 0 ? (int) (elapsedRealtime - estimator.sampleStartTimeMs) : 0, estimator.sampleBytesTransferred, estimator.bitrateEstimate);
                        estimator.sampleStartTimeMs = elapsedRealtime;
                        estimator.sampleBytesTransferred = 0L;
                        estimator.totalBytesTransferred = 0L;
                        estimator.totalElapsedTimeMs = 0L;
                        // The percentile window is emptied so that samples from the previous
                        // network do not influence estimates on the new one.
                        PercentileWindow percentileWindow = estimator.percentileWindow;
                        percentileWindow.samples.clear();
                        percentileWindow.currentSortOrder = -1;
                        percentileWindow.nextSampleIndex = 0;
                        percentileWindow.totalWeight = 0;
                    }
                }
            }
        }
    }

    /**
     * Hands the album's type and payload to its target. The album is marked processed in a finally
     * block, so this happens even when handling throws. A PlayerException is logged and rethrown
     * as a RuntimeException.
     */
    private final void deliverMessage() {
        Album album = (Album) this.payload;
        try {
            synchronized (album) {
            }
            try {
                album.target.handleMessage(album.type, album.payload);
            } finally {
                album.markAsProcessed(true);
            }
        } catch (PlayerException e) {
            Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
            throw new RuntimeException(e);
        }
    }
}
