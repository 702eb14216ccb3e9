// The start command's driver (run by ./run): starts the replacement server from stubs/, points the
// app at it (hongguotv.remote.origin), launches MainActivity under Robolectric and plays the steps
// of the file named by -Dsteps, printing the screen after each step. Without -Dsteps it is skipped.
// Steps, one a line ('#' starts a comment):
//   DPAD_DOWN [n] | key NAME [n]   press a key by its KeyEvent name (DPAD_CENTER, MENU, BACK ...)
//   click TEXT | longclick TEXT    click the visible view showing TEXT (exact, else containing)
//   type TEXT | ime                type into the focused field | send its IME action
//   wait N                         run the main looper and the app's threads for N ms
//   screen | shot FILE.png | quit  print the screen | save a screenshot | stop
package tools;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hongguotv.nativeapp.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * The custom Runner skips the class when no steps are given; native graphics mode lets View.draw
 * produce real pixels for shot; the qualifiers give a landscape television screen of 960x540 dp at
 * xhdpi, that is 1920x1080 pixels.
 */
@RunWith(AppRunner.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppRunner {
    /**
     * The toast that was last printed, so print shows each toast only once.
     */
    private Toast lastToast;

    /** Skips the class without a sandbox when no steps are given. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        public void run(RunNotifier notifier) {
            // With -Dsteps missing or empty, every test method is reported as ignored and no
            // Robolectric sandbox is set up.
            if (System.getProperty("steps", "").isEmpty()) {
                for (FrameworkMethod method : getChildren()) {
                    notifier.fireTestIgnored(describeChild(method));
                }
                return;
            }
            super.run(notifier);
        }
    }

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        // Leaving touch mode makes focus behave as with a D-pad, which the key steps rely on.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Decoders are registered before the activity is built, so they exist from the app's first
        // step.
        addDecoders();
        ReplacementServer server = ReplacementServer.start(0);
        // The origin property is set before the activity is built, so the app's requests go to
        // this server from the start.
        System.setProperty(http.RemoteOrigin.PROPERTY, server.origin());
        System.out.println("replacement server: " + server.origin());
        try (BufferedReader in = Files.newBufferedReader(file(steps).toPath(), StandardCharsets.UTF_8)) {
            // setup takes the activity through create, start and resume; idle then runs the work
            // this posted, and the first screen is printed before any step.
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            print();
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                // After trimming, blank lines and lines starting with '#' are skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                // Every step, including screen and quit, is followed by running pending
                // main-looper work and printing the screen.
                idle();
                print();
                if (line.equals("quit")) {
                    break;
                }
            }
        } finally {
            // The server is stopped even when a step or the steps file fails.
            server.stop();
        }
    }

    /** Gives the host H.264 and HEVC video decoders up to 1920x1920, as a TV box has. */
    public static void addDecoders() {
        for (String mime : new String[]{"video/avc", "video/hevc"}) {
            // AVC gets High profile at level 4.2, HEVC Main profile at Main tier level 4.1.
            CodecProfileLevel level = new CodecProfileLevel();
            boolean avc = mime.endsWith("avc");
            level.profile = avc ? CodecProfileLevel.AVCProfileHigh : CodecProfileLevel.HEVCProfileMain;
            level.level = avc ? CodecProfileLevel.AVCLevel42 : CodecProfileLevel.HEVCMainTierLevel41;
            // Each codec is a decoder named "host." plus its MIME type, with a 1920x1920 video
            // format and flexible YUV 4:2:0 output.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host." + mime).setIsEncoder(false)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createVideoFormat(mime, 1920, 1920)).setIsEncoder(false)
                            .setProfileLevels(new CodecProfileLevel[]{level})
                            .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                    .build());
        }
    }

    private static File file(String name) {
        File f = new File(name);
        // Relative names resolve against the -Dcwd property, else against the current directory.
        return f.isAbsolute() ? f : new File(System.getProperty("cwd", "."), name);
    }

    public static void step(String line) throws Exception {
        // Splits only at the first whitespace run: "click 播放 第 1 集" gives the verb "click" and the
        // argument "播放 第 1 集".
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "key":
                String[] k = arg.split("\\s+");
                // An optional count repeats the key: "key MEDIA_FAST_FORWARD 2" presses it twice.
                press(k[0], k.length > 1 ? Integer.parseInt(k[1]) : 1);
                break;
            case "click":
            case "longclick":
                View v = find(arg);
                if (v == null) {
                    throw new IllegalArgumentException("no visible view shows \"" + arg + "\"");
                }
                View target = v;
                // Text often sits in a non-clickable child of a clickable card, so the click goes
                // to the nearest clickable ancestor, or to the view itself if there is none.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                // Focusing a clicked text field lets a following "type" step reach it through
                // focused().
                if (v instanceof EditText) {
                    v.requestFocus();
                }
                if (w[0].equals("click")) {
                    (target.isClickable() ? target : v).performClick();
                } else {
                    // The long-click search continues upward from wherever the click search
                    // stopped.
                    while (!target.isLongClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    (target.isLongClickable() ? target : v).performLongClick();
                }
                break;
            case "type":
                View f = focused();
                if (!(f instanceof EditText)) {
                    throw new IllegalStateException("the focused view is not a text field: " + f);
                }
                EditText e = (EditText) f;
                // A selection index of -1 is clamped to 0, so with no selection the text goes in
                // at the start; otherwise it replaces the selection.
                e.getText().replace(Math.max(0, e.getSelectionStart()), Math.max(0, e.getSelectionEnd()), arg);
                break;
            case "ime":
                View t = focused();
                // Uses the field's own IME action, falling back to DONE when none is set.
                int action = t instanceof TextView ? ((TextView) t).getImeOptions() & EditorInfo.IME_MASK_ACTION : 0;
                ((TextView) t).onEditorAction(action == 0 ? EditorInfo.IME_ACTION_DONE : action);
                break;
            case "wait":
                // Each 10 ms round sleeps in real time, so the app's threads progress, and moves
                // the looper clock by 10 ms; "wait 100" runs about ten rounds, and even "wait 0"
                // runs one.
                long end = System.nanoTime() + Long.parseLong(arg) * 1_000_000L;
                do {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                } while (System.nanoTime() < end);
                break;
            case "shot":
                shot(file(arg.isEmpty() ? "screen.png" : arg));
                break;
            case "screen":
            // Nothing to do here: run prints after every step and stops after quit.
            case "quit":
                break;
            default:
                // Any other verb is taken as a key name with an optional count, e.g. "DPAD_DOWN
                // 3".
                press(w[0], arg.isEmpty() ? 1 : Integer.parseInt(arg));
        }
    }

    public static void idle() {
        // Runs the tasks due at the current looper time without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(String name, int times) {
        // Key names are accepted with or without the KEYCODE_ prefix.
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        for (int i = 0; i < times; i++) {
            // The top window is looked up again for each repeat, since a press may open or close a
            // dialog.
            View root = top();
            long now = SystemClock.uptimeMillis();
            // Only a down event that no view consumed moves focus, as on a device.
            if (!root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
                navigate(root, code);
            }
            idle();
            // The up event reuses the down time, so the two events form one press.
            top().dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
            idle();
        }
    }

    /** Moves focus for an unhandled D-pad key the way the window's view root does. */
    private static void navigate(View root, int code) {
        // Finds the key's position among the four D-pad keys and TAB; -1 for any other key.
        int i = List.of(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_TAB).indexOf(code);
        // Turns that position into a focus direction, or 0 when the key does not navigate.
        int dir = i < 0 ? 0 : new int[]{View.FOCUS_LEFT, View.FOCUS_RIGHT, View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_FORWARD}[i];
        View focused = root.findFocus();
        if (dir == 0 || !(root instanceof ViewGroup)) {
            return;
        }
        // With nothing focused, default focus is tried first, then a plain focus request in the
        // key's direction.
        if (focused == null) {
            if (!root.restoreDefaultFocus()) {
                root.requestFocus(dir);
            }
            return;
        }
        View next = focused.focusSearch(dir);
        if (next != null && next != focused) {
            // The focused rectangle is moved into root coordinates and then into the next view's,
            // so that view knows where focus came from when it places focus inside itself.
            Rect r = new Rect();
            focused.getFocusedRect(r);
            ((ViewGroup) root).offsetDescendantRectToMyCoords(focused, r);
            ((ViewGroup) root).offsetRectIntoDescendantCoords(next, r);
            if (next.requestFocus(dir, r)) {
                return;
            }
        }
        // When no other view is found, or the found view refuses focus, the move is offered to the
        // root as unhandled.
        root.dispatchUnhandledMove(focused, dir);
    }

    /** The root views of all windows (activity, dialogs, popups), bottom to top. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            // WindowManagerGlobal is hidden API, so its singleton and its mViews list of window
            // roots are reached by reflection.
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Object global = c.getMethod("getInstance").invoke(null);
            Field f = c.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> out = new ArrayList<>();
            // Iterates over a copy and keeps only shown roots, so hidden windows are neither
            // printed nor searched.
            for (View v : new ArrayList<>((List<View>) f.get(global))) {
                if (v.isShown()) {
                    out.add(v);
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View top() {
        List<View> r = roots();
        // The last root added is the topmost window.
        return r.get(r.size() - 1);
    }

    private static View focused() {
        return top().findFocus();
    }

    private static View find(String text) {
        List<View> r = roots();
        // An exact match is sought in every window before a containing one, so "click 2" hits a
        // view reading exactly "2" before one that merely contains a 2.
        for (boolean exact : new boolean[]{true, false}) {
            // Windows are searched from the top down, so an open dialog wins over the screen
            // behind it.
            for (int i = r.size() - 1; i >= 0; i--) {
                View v = find(r.get(i), text, exact);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text, boolean exact) {
        if (!visible(v)) {
            return null;
        }
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            // An empty TextView is matched by its hint, which is how empty input fields are found.
            if (s.isEmpty() && ((TextView) v).getHint() != null) {
                s = ((TextView) v).getHint().toString();
            }
            // Exact matching trims the view's text; containing matching does not.
            if (exact ? s.trim().equals(text) : s.contains(text)) {
                return v;
            }
        }
        // Searches depth-first in child order and returns the first match.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean visible(View v) {
        // A view counts only if it is shown and some part of it lies on screen, so views scrolled
        // out or clipped away are neither matched nor printed.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** Prints each visible window as text (the screen text), with new toasts. */
    private void print() {
        Toast toast = ShadowToast.getLatestToast();
        String text = screen();
        // A new toast is recorded; the same toast seen again has everything from the last "toast:
        // " onward cut off, so it is printed once.
        if (toast != lastToast) {
            lastToast = toast;
        } else if (toast != null) {
            text = text.substring(0, text.lastIndexOf("toast: "));
        }
        System.out.print(text);
        System.out.flush();
    }

    /** Each visible window as text; lines of the focused view are marked with ">>"; the latest toast last. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        List<View> roots = roots();
        for (View root : roots) {
            // The first root is the activity; later roots are popups when their class name
            // contains "Popup", else dialogs; the header gives each root's size in pixels.
            String kind = root == roots.get(0) ? "screen" : root.getClass().getSimpleName().contains("Popup") ? "popup" : "dialog";
            out.append("== ").append(kind).append(' ').append(root.getWidth()).append('x').append(root.getHeight()).append(" ==\n");
            dump(root, root.findFocus(), false, out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void dump(View v, View focus, boolean inFocus, StringBuilder out) {
        if (!visible(v)) {
            return;
        }
        // Once a view is focused, the mark passes down to all its descendants, so every line of a
        // focused card starts with ">>".
        boolean mark = inFocus || v == focus;
        String text = null;
        if (v instanceof EditText) {
            CharSequence s = ((EditText) v).getText();
            // Fields print their text in brackets, or their hint when the text is empty.
            text = "[" + (s.length() > 0 ? s : "hint: " + ((EditText) v).getHint()) + "]";
        } else if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            // Line breaks become spaces so each view prints on one line; empty text prints
            // nothing.
            text = s.length() > 0 ? s.toString().replace('\n', ' ') : null;
        } else if (v instanceof ImageView && v.getContentDescription() != null) {
            text = "(" + v.getContentDescription() + ")";
        }
        // A focused view with no text of its own and none below it prints its class name, so focus
        // stays visible in the dump.
        if (text == null && v == focus && (!(v instanceof ViewGroup) || !hasText((ViewGroup) v))) {
            text = "<" + v.getClass().getSimpleName() + ">";
        }
        if (text != null) {
            out.append(mark ? ">> " : "   ").append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), focus, mark, out);
            }
        }
    }

    /**
     * Looks only at TextView text, not at image descriptions.
     */
    private static boolean hasText(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView && ((TextView) c).getText().length() > 0
                    || c instanceof ViewGroup && hasText((ViewGroup) c)) {
                return true;
            }
        }
        return false;
    }

    /** Draws every visible window (dialogs centred over the activity) into one PNG. */
    private static void shot(File file) throws Exception {
        List<View> r = roots();
        View base = r.get(0);
        // Sized to the first window, at least 1x1, so a root that has not been laid out still
        // gives a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View v : r) {
            int save = canvas.save();
            // Each window is centred on the first; a window larger than the first is pinned to the
            // top-left corner.
            canvas.translate(Math.max(0, (base.getWidth() - v.getWidth()) / 2f), Math.max(0, (base.getHeight() - v.getHeight()) / 2f));
            v.draw(canvas);
            // Restoring removes the translation before the next window is drawn.
            canvas.restoreToCount(save);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
