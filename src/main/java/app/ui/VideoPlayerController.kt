/*
 * Manages one embedded video player inside a host frame. Url requests are debounced on the main
 * thread, and then loadVideo builds or re-attaches the player layout and hands the fetch to the io
 * executor. Every load or reset cancels the current CancelScope and creates a new one, so the
 * background task holds only the scope it started with. reset detaches the views and releases the
 * player and data source. A small cache in insertion order keeps recent stream info with the time
 * it was stored.
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.media3.ui.PlayerView
import app.audio.DispatchTask
import app.media.CancelScope
import app.media.DataSourceSession
import app.media.StreamInfo
import http.HttpClient
import x.z_2 as PlayerControl
import core.Pair2
import com.hongguotv.nativeapp.MainActivity
import com.hongguotv.nativeapp.R
import java.util.LinkedHashMap
import java.util.concurrent.Executor

class VideoPlayerController(
    @JvmField val activity: MainActivity,
    val io: Executor,
    @JvmField val http: HttpClient,
    @JvmField val store: MainActivityCallbacks,
) {
    /**
     * Must be set before loadVideo runs, because loadVideo returns early when it is null; reset
     * sets it back to null.
     */
    var container: FrameLayout? = null
    var playerLayout: FrameLayout? = null
    @JvmField var playerView: PlayerView? = null
    var progressBar: ProgressBar? = null
    @JvmField var player: PlayerControl? = null
    @JvmField var source: DataSourceSession? = null
    @JvmField var pendingUrl: String? = null
    /**
     * Set as soon as a load starts, so a repeated request for the same url is ignored while that
     * load is still running.
     */
    @JvmField var currentUrl: String? = null
    @JvmField var preparedUrl: String? = null
    var lastRequest: String? = null
    var playbackListener: PlaybackListener? = null
    var cancelScope: CancelScope = CancelScope()
    /**
     * In a LinkedHashMap, putting a key that is already present keeps its old position, so
     * eviction order follows the first insertion.
     */
    @JvmField val cacheEntries: LinkedHashMap<String, Pair2<Long, StreamInfo>> = LinkedHashMap()
    @JvmField val handler: Handler = Handler(Looper.getMainLooper())
    val loadRunnable: Runnable = DispatchTask(11, this)

    // Debounces load requests; an empty url tears the player down.
    fun scheduleLoad(url: String?) {
        // Both null and "" tear down the player.
        if (url.isNullOrEmpty()) {
            reset()
            return
        }
        if (url == preparedUrl || url == currentUrl) return
        pendingUrl = url
        // Removing the pending post before posting again restarts the 600 ms window, so calls at 0
        // ms and 400 ms load only the second url, at about 1000 ms.
        handler.removeCallbacks(loadRunnable)
        handler.postDelayed(loadRunnable, 600L)
    }

    fun reset() {
        handler.removeCallbacks(loadRunnable)
        pendingUrl = null
        currentUrl = null
        preparedUrl = null
        cancelScope.cancel()
        cancelScope = CancelScope()
        playerView?.setPlayer(null)
        player?.release()
        player = null
        source?.close()
        source = null
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val layout = playerLayout
        if (layout != null) {
            val parent = layout.parent
            val vg = if (parent is ViewGroup) parent else null
            vg?.removeView(layout)
        }
        playerLayout = null
        playerView = null
        progressBar = null
        container = null
    }

    fun loadVideo(url: String?, autoPlay: Boolean) {
        // When container is null, the method returns before the old player is released.
        if (url == null || url == preparedUrl || url == currentUrl) return
        val frame = container ?: return
        playerView?.setPlayer(null)
        player?.release()
        player = null
        source?.close()
        source = null
        preparedUrl = null
        currentUrl = url
        cancelScope.cancel()
        cancelScope = CancelScope()

        val existing = playerLayout
        if (existing != null) {
            // Re-attach the existing player layout if it was moved to another container.
            if (existing.parent !== frame) {
                val parent = existing.parent
                val vg = if (parent is ViewGroup) parent else null
                vg?.removeView(existing)
                frame.addView(existing, FrameLayout.LayoutParams(-1, -1))
            }
        } else {
            // Inflated without attaching, then wrapped in a black FrameLayout with a centred
            // spinner.
            val view = LayoutInflater.from(activity).inflate(R.layout.nt_video_player, frame, false) as PlayerView
            view.useController = false
            view.isFocusable = false
            view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            val fl = FrameLayout(activity)
            fl.setBackgroundColor(Color.BLACK)
            fl.addView(view, FrameLayout.LayoutParams(-1, -1))
            val pb = ProgressBar(activity).apply {
                isIndeterminate = true
                isFocusable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                indeterminateTintList = ColorStateList.valueOf(PanelTheme.colorAccent)
            }
            // Converts 30 dp to pixels: at density 2.0 this gives 60 px.
            val size = (30f * activity.resources.displayMetrics.density).toInt()
            fl.addView(pb, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
            playerLayout = fl
            playerView = view
            progressBar = pb
            frame.addView(fl, FrameLayout.LayoutParams(-1, -1))
        }
        // The spinner is shown again for every load, including when an existing layout is reused.
        progressBar?.visibility = View.VISIBLE

        // Captures the fresh scope, so later loads or resets cancel this task's token and not
        // their own.
        val currentToken = cancelScope
        io.execute(BackgroundTask(currentToken, this, url, autoPlay))
    }

    @JvmField var pendingRequest: Any? = null

    // The preview of the requested url failed: the spinner goes, the url may be asked again and
    // focus moves on to the next card with a preview (MainActivityHandler 9).
    fun onPreviewFailed() {
        progressBar?.visibility = View.GONE
        val vid = currentUrl
        currentUrl = null
        if (vid != null) {
            MainActivityHandler(activity, 9).invoke(vid)
        }
    }

    // Keeps at most CACHE_MAX_SIZE entries, evicting the oldest first.
    fun putCached(url: String, data: StreamInfo) {
        // The map's monitor guards every put and eviction together.
        synchronized(cacheEntries) {
            val now = SystemClock.elapsedRealtime()
            cacheEntries[url] = Pair2(now, data)
            // With a limit of 12, storing a 13th url removes the entry inserted first.
            while (cacheEntries.size > CACHE_MAX_SIZE) {
                val firstKey = cacheEntries.keys.first()
                cacheEntries.remove(firstKey)
            }
        }
    }

    companion object {
        @JvmField val RESOLUTIONS = intArrayOf(720, 480, 360)
        private const val CACHE_MAX_SIZE = 12
    }
}
