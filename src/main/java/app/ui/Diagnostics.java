/*
 * Holds playback diagnostics entirely in static state: an enabled switch, the log directory and a
 * running log server. toggle flips and persists the switch, then starts or stops the server.
 * logEvent records events only while the switch is on, and readLogs gathers recent log file
 * contents.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.media.DiagnosticsServer;
import app.media.PlaybackFileFilter;
import app.media.ResultMapper;
import app.dispatch.Dispatcher;

import collections.CollectionUtils;
import collections.EmptyList;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import runtime.Checks;

public final class Diagnostics {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Diagnostics INSTANCE = new Diagnostics();
    /**
     * These fields are static, so every caller shares one switch, one directory and one server.
     * logDir must be set before file logging or the server can work.
     */
    public static boolean enabled = false;
    public static File logDir = null;
    public static DiagnosticsServer server = null;

    // Joins the last 120 lines of up to seven log files.
    public static String readLogs() {
        File file = logDir;
        File[] listFiles;
        Iterable sortedWith;
        // A null directory or a failed listing gives an empty list. Otherwise the files that pass
        // the filter are sorted by ItemComparator(6), and only the first seven are kept.
        if (file != null && (listFiles = file.listFiles(new PlaybackFileFilter(1))) != null) {
            sortedWith = CollectionUtils.takeFirst(CollectionUtils.sortedWith(listFiles, new ItemComparator(6)), 7);
        } else {
            sortedWith = EmptyList.INSTANCE;
        }
        ArrayList arrayList = new ArrayList();
        for (File file2 : (Iterable<File>) sortedWith) {
            List readLines = FilesKt.readLines(file2, Charsets.UTF_8);
            if (readLines.size() > 120) {
                readLines = CollectionUtils.takeLast(120, readLines);
            }
            // Each file becomes one block headed by its name, such as == a.log ==, followed by its
            // kept lines joined with newlines.
            arrayList.add("== " + file2.getName() + " ==\n" + CollectionUtils.joinToString(readLines, "\n", null, 62));
        }
        return CollectionUtils.joinToString(arrayList, "\n", null, 62);
    }

    public final boolean toggle(Context context) {
        enabled = !enabled;
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("native-diagnostics-v1", 0);
        sharedPreferences.edit().putBoolean("playback_diagnostics", enabled).apply();
        // The event is logged after the flip, and logEvent only writes while enabled. So switching
        // on records an event, and switching off records nothing.
        logEvent("diagnostics " + (enabled ? "ON" : "OFF"));
        if (enabled) {
            startServer(this);
        } else {
            DiagnosticsServer diagnosticsServer = server;
            if (diagnosticsServer != null) {
                diagnosticsServer.stop();
            }
            // The field is cleared as well as stopped, so a later enable builds a new server
            // instead of reusing the stopped one.
            server = null;
        }
        return enabled;
    }

    public static void logEvent(String event) {
        Checks.checkNotNullParameter(event, "event");
        if (enabled) {
            Log.i("HongguoTV", "[diag] ".concat(event));
            File file = logDir;
            if (file != null) {
                // Each event gets its own named thread carrying a Dispatcher, so logEvent returns
                // without waiting for it.
                new Thread(new Dispatcher(file, event, 16), "hongguotv-diag").start();
            }
        }
    }

    public final void log(String event) {
        logEvent(event);
    }

    public static void startServer(Diagnostics diagnostics) {
        ResultMapper resultMapper = new ResultMapper(12);
        // A server that is already running is left in place, so repeated starts never create a
        // second one. Without a log directory, no server is created.
        if (server != null) {
            List list = (List) server.status.invoke();
            return;
        }
        File file = logDir;
        if (file == null) {
            return;
        }
        DiagnosticsServer diagnosticsServer = new DiagnosticsServer(file, new ForwardingCallback(resultMapper, 2));
        server = diagnosticsServer;
        Function0 statusCheck = diagnosticsServer.status;
        // The logged count is the size of the server's status list.
        logEvent("diagnostics server started (" + ((List) statusCheck.invoke()).size() + " interface(s))");
        List list2 = (List) statusCheck.invoke();
    }
}
