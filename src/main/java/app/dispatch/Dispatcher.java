/*
 * Runs one queued step per instance. The constructor fixes a kind and two inputs, and run casts
 * the inputs to what that kind expects and acts on them: updating a QR status text, showing a
 * sync-failure toast, handing loaded data to the library or the activity, scrolling a child into
 * view, re-seeking the current player, appending to the daily log, or refreshing a network
 * monitor. Kinds 13 and 16 delegate to static helpers that can also be called directly. A kind
 * with no case fails with IllegalStateException only when run, not when constructed.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.media.PlaybackFileFilter;
import app.ui.BooleanSupplier;
import app.ui.CloudSyncManager;
import app.ui.Diagnostics;
import app.ui.Library;
import app.ui.PackageStatusReceiver;
import app.work.NetworkTypeMonitor;
import com.hongguotv.nativeapp.MainActivity;
import player.PlayerControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One small step handed to a thread or handler, chosen by {@code kind}; {@code a} and {@code b}
 * are its two inputs (their types follow the kind).
 */
public final class Dispatcher implements Runnable {
    /**
     * Number of daily log files appendLog leaves behind; older ones are deleted after each write.
     */
    static final int LOG_FILES_KEPT = 7;

    public final Object a;
    public final Object b;
    public final int kind;

    public Dispatcher(Object a, Object b, int kind) {
        this.a = a;
        this.b = b;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                // the QR code expired; a new one is being fetched
                BooleanSupplier stopped = (BooleanSupplier) a;
                // The supplier's result decides: only a false result lets the text change, so a
                // page that reports true is left untouched.
                if (!((Boolean) stopped.invoke()).booleanValue()) {
                    ((TextView) b).setText("二维码已过期，正在刷新…");
                }
                return;
            }
            case 9: {
                Throwable error = (Throwable) b;
                ((CloudSyncManager) a).showToast("收藏同步失败：" + error.getMessage());
                return;
            }
            case 12:
                ((Library) a).onLoaded(b);
                return;
            case 13:
                scrollIntoView((View) a, (View) b);
                return;
            case 14:
                ((MainActivity) a).onItemsReloaded((List) b);
                return;
            case 15: {
                MainActivity activity = (MainActivity) a;
                PlayerControl player = (PlayerControl) b;
                // re-seek in place so audio and video restart together
                if (activity.player == player && player.isPlaying()) {
                    long position = player.currentPosition();
                    // Seeks to the position just read, so playback continues from the same point.
                    player.seekTo(5, position);
                    Diagnostics.logEvent("avResync at " + position + "ms");
                }
                return;
            }
            case 16:
                appendLog((File) a, (String) b);
                return;
            case 18:
                // The stand-in listener set keeps no listeners of its own: the queued event has
                // nobody to reach.
                return;
            case 20: {
                PackageStatusReceiver receiver = (PackageStatusReceiver) a;
                ((NetworkTypeMonitor) receiver.owner).update((Context) b);
                return;
            }
            default:
                // Reached only for a kind without a case; the error surfaces on the thread that
                // runs this step.
                throw new IllegalStateException("unknown dispatch kind " + kind);
        }
    }

    static void scrollIntoView(View scroll, View target) {
        // Does nothing unless the scroller can hold children and the target is still attached
        // somewhere.
        if (!(scroll instanceof ViewGroup) || target.getParent() == null) {
            return;
        }
        Rect rect = new Rect();
        // Takes the target's bounds in its own coordinates, then converts them into the scroller's
        // coordinates; the conversion throws IllegalArgumentException when the target is not
        // inside the scroller, which ends the call quietly.
        target.getDrawingRect(rect);
        try {
            ((ViewGroup) scroll).offsetDescendantRectToMyCoords(target, rect);
        } catch (IllegalArgumentException notDescendant) {
            return;
        }
        if (scroll instanceof ScrollView) {
            ScrollView view = (ScrollView) scroll;
            int top = view.getScrollY();
            // Bottom edge of the visible content window. Example: scrollY 100, height 500,
            // paddings 20 and 20 give a window of 100 to 560.
            int bottom = top + view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            if (rect.bottom > bottom) {
                // Scrolls just far enough to show the target's bottom, but never past its top.
                // Example with window 100..560: a target at 500..700 scrolls min(140, 400) = 140;
                // a taller one at 200..900 scrolls min(340, 100) = 100, aligning its top.
                view.smoothScrollBy(0, Math.min(rect.bottom - bottom, rect.top - top));
            } else if (rect.top < top) {
                // A target above the window is brought down until its top lines up with the
                // window's top.
                view.smoothScrollBy(0, rect.top - top);
            }
        } else if (scroll instanceof HorizontalScrollView) {
            HorizontalScrollView view = (HorizontalScrollView) scroll;
            int left = view.getScrollX();
            int right = left + view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            if (rect.right > right) {
                // Same rule as the vertical case, applied to left and right edges.
                view.smoothScrollBy(Math.min(rect.right - right, rect.left - left), 0);
            } else if (rect.left < left) {
                view.smoothScrollBy(rect.left - left, 0);
            }
        } else {
            // Any other container is asked to bring the rectangle on screen through the view
            // hierarchy.
            scroll.requestRectangleOnScreen(rect);
        }
    }

    static void appendLog(File dir, String event) {
        Date now = new Date();
        // The formatters are created per call because SimpleDateFormat instances are not safe to
        // share between threads.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        // One class-wide lock serializes every writer, so lines from different threads do not
        // interleave and pruning never runs during another write.
        synchronized (Dispatcher.class) {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                // If the directory cannot be created, the event is dropped without error.
                return;
            }
            // One file per calendar day; every event of that day is appended to it.
            File file = new File(dir, PlaybackFileFilter.LOG_PREFIX + day + PlaybackFileFilter.LOG_SUFFIX);
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                // Newlines inside the event are turned into spaces, so each event stays a single
                // line after its time stamp.
                out.write(time + " " + event.replace('\n', ' ') + "\n");
            } catch (IOException e) {
                // A failed write also skips the pruning below.
                return;
            }
            File[] logs = dir.listFiles(new PlaybackFileFilter(1));
            if (logs != null && logs.length > LOG_FILES_KEPT) {
                // Sorts by name, newest first; the zero-padded yyyy-MM-dd day makes name order
                // match date order for files sharing the prefix. Example: with 9 files, indices 7
                // and 8, the two oldest days, are deleted.
                Arrays.sort(logs, (x, y) -> y.getName().compareTo(x.getName()));
                for (int i = LOG_FILES_KEPT; i < logs.length; i++) {
                    logs[i].delete();
                }
            }
        }
    }
}
