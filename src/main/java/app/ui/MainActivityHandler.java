/*
 * Routes single-argument callbacks from MainActivity to one of twelve behaviours, chosen by the
 * kind fixed at construction. Each branch casts the argument to the type it expects and returns
 * the shared unit value. The branches handle playback and load errors, episode selection and
 * seeking, focus tracking, search, and the diagnostics dialog actions: showing the log server
 * addresses, logging a user mark, and exporting logs to Downloads. Every branch reads or writes
 * MainActivity state directly, and the Toast and focus calls mean it is meant to run on the main
 * thread. An argument of the wrong type for the kind fails with ClassCastException.
 */
package app.ui;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.media.DiagnosticsServer;

import com.hongguotv.nativeapp.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class MainActivityHandler implements Function1 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    /**
     * Fixes kind at 5, so handlers built this way always show the diagnostics-address dialog.
     */
    public MainActivityHandler(MainActivity mainActivity, TextView textView) {
        this.kind = 5;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        int index = 0;
        String exportedPath = null;
        Object selected = null;
        MainActivity mainActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        // Kinds 0 to 10 have explicit branches; any other value, including a negative one, falls
        // to default and is treated as a search query.
        switch (i) {
            case 0:
                Throwable th = (Throwable) obj;
                int initProblem = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(th, "problem");
                // Passes the failure to showPlaybackError without checking the lifecycle, unlike
                // kind 3.
                mainActivity.showPlaybackError(th);
                return unit;
            case 1:
                int intValue = (Integer) obj;
                MainActivity mainActivity2 = this.activity;
                // Reselecting the current episode only closes the menu: the index and position
                // stay put, and activeMenu keeps its reference.
                if (intValue == mainActivity2.currentEpisodeIndex) {
                    PlayerMenu playerMenu = mainActivity2.activeMenu;
                    if (playerMenu != null) {
                        playerMenu.dismiss();
                    }
                } else {
                    PlayerMenu playerMenu2 = mainActivity2.activeMenu;
                    if (playerMenu2 != null) {
                        playerMenu2.dismiss();
                    }
                    // For a different episode, say index 3 while 1 is current, the menu is closed
                    // and forgotten, currentEpisodeIndex becomes 3, and seekToPosition is called
                    // for 3 with position 0L and false.
                    mainActivity2.activeMenu = null;
                    mainActivity2.currentEpisodeIndex = intValue;
                    MainActivity.seekToPosition(mainActivity2, intValue, 0L, false, 14);
                }
                return unit;
            case 2:
                http.HttpClient httpClient = (http.HttpClient) obj;
                int initClient = MainActivity.initTrigger;
                mainActivity.runInBackground(httpClient);
                return unit;
            case 3:
                Throwable th2 = (Throwable) obj;
                int initLoadError = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(th2, "problem");
                // A destroyed activity gets no state change. Otherwise the error is kept in
                // lastError even when nothing is shown, and the error page, whose action is a
                // MainActivityTask of kind 0, appears only while isLoading is set.
                if (!mainActivity.isDestroyed()) {
                    mainActivity.lastError = th2;
                    if (mainActivity.isLoading) {
                        mainActivity.showError(mainActivity.buildPageWithTitle(null), th2, new MainActivityTask(mainActivity, 0));
                    }
                }
                return unit;
            case 4:
                String str = (String) obj;
                int initFocus = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(str, "it");
                // Stores the string as given; nothing here checks it against episodeStates.
                mainActivity.focusTag = str;
                return unit;
            case 5:
                Dialog dialog = (Dialog) obj;
                int initServerInfo = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(dialog, "<unused var>");
                Diagnostics diagnostics = Diagnostics.INSTANCE;
                DiagnosticsServer logServer = Diagnostics.server;
                List list;
                // When there is no server, or its logs value is null, list takes CollectionsKt.emptyList() instead.
                // A non-empty list is joined one entry per line into the message saying the
                // service stays open; an empty one gives the not-running message.
                if (logServer == null || (list = (List) logServer.status.invoke()) == null) {
                    list = CollectionsKt.emptyList();
                }
                String str2 = !list.isEmpty() ? ("日志服务持续开放中（同一网络浏览器访问）：\n" + CollectionsKt.joinToString(list, "\n", "", "", -1, "...", null) + "\n\n关闭诊断功能后端口才会关闭；弹窗关闭不影响服务。") : "服务未运行，请先关闭诊断再重新打开";
                // A fresh AppDialogs is built rather than reusing the incoming dialog; it gets the
                // message in state and a single cancel action, and buildDialog is called last.
                AppDialogs dialogs = new AppDialogs(mainActivity, "诊断日志地址");
                Intrinsics.checkNotNullParameter(str2, "value");
                dialogs.state = str2;
                dialogs.addCancelAction("知道了");
                dialogs.buildDialog(null);
                return unit;
            case 6:
                Dialog dialog2 = (Dialog) obj;
                int initMark = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(dialog2, "<unused var>");
                Diagnostics diagnostics2 = Diagnostics.INSTANCE;
                // The time is formatted in US locale with milliseconds, e.g. "USER-MARK flash at
                // 14:07:09.042", so marks can be lined up against other log entries.
                Diagnostics.logEvent("USER-MARK flash at " + new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()));
                Toast.makeText(mainActivity, "已记录闪屏标记", 0).show();
                return unit;
            case 7:
                Dialog dialog3 = (Dialog) obj;
                int initExport = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(dialog3, "<unused var>");
                Diagnostics diagnostics3 = Diagnostics.INSTANCE;
                String readLogs = Diagnostics.readLogs();
                // When the check on readLogs does not pass, the export is skipped entirely and
                // selected stays null, so the toast below reports that there is nothing to export.
                if (!StringsKt.isBlank(readLogs)) {
                    Object outcome;
                    try {
                        // The name carries month-day and hour-minute-second only, so two exports
                        // within the same second target one file, and FileOutputStream replaces
                        // the earlier one.
                        String fileName = "hongguotv-diag-" + new SimpleDateFormat("MMdd-HHmmss", Locale.US).format(new Date()) + ".txt";
                        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        Intrinsics.checkNotNullExpressionValue(downloads, "getExternalStoragePublicDirectory(...)");
                        // The mkdirs result is ignored; if the folder is still missing, the
                        // FileOutputStream constructor throws and the outer catch records the
                        // failure.
                        downloads.mkdirs();
                        File file = new File(downloads, fileName);
                        Charset charset = Charsets.UTF_8;
                        Intrinsics.checkNotNullParameter(charset, "charset");
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            stream.write(readLogs.getBytes(charset));
                        } catch (Throwable th3) {
                            // close the stream while keeping the original failure, then rethrow it
                            CloseableKt.closeFinally(stream, th3);
                            throw th3;
                        }
                        stream.close();
                        outcome = file.getAbsolutePath();
                    } catch (Throwable th4) {
                        // Any throwable from naming, creating or writing the file is wrapped in an
                        // Result.Failure instead of propagating, so an export failure never escapes this
                        // callback.
                        outcome = ResultKt.createFailure(th4);
                    }
                    // Only a real path reaches selected. A failure is told with its message.
                    if (outcome instanceof Result.Failure) {
                        Toast.makeText(mainActivity, "导出失败: " + ((Result.Failure) outcome).exception.getMessage(), 1).show();
                        return unit;
                    }
                    selected = outcome;
                    exportedPath = (String) selected;
                    selected = exportedPath;
                }
                Toast.makeText(mainActivity, selected != null ? "已导出: ".concat(exportedPath) : "没有可导出的日志", 1).show();
                return unit;
            case 8:
                int intValue2 = (Integer) obj;
                int initEpisode = MainActivity.initTrigger;
                // Delegates wholly to seekEpisode, unlike kind 1, which handles the menu and the
                // index itself.
                mainActivity.seekEpisode(intValue2);
                return unit;
            case 9:
                String str4 = (String) obj;
                int initVid = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(str4, "vid");
                // Moves focus forward past a child whose episode matches vid. With children A (tag
                // t1 mapped to v1), B (excludedChild), C (unmapped tag) and D (tag t3 mapped),
                // focus on A and vid v1: B is filtered out, C is skipped, and D gets focus.
                LinkedHashMap linkedHashMap = mainActivity.episodeStates;
                ViewGroup viewGroup = mainActivity.feedList;
                if (viewGroup != null) {
                    IntRange childRange = RangesKt.until(0, viewGroup.getChildCount());
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(childRange, 10));
                    Iterator it = childRange.iterator();
                    while (((IntIterator) it).hasNext()) {
                        arrayList.add(viewGroup.getChildAt(((IntIterator) it).nextInt()));
                    }
                    ArrayList filterNot = new ArrayList();
                    int size = arrayList.size();
                    while (index < size) {
                        Object child = arrayList.get(index);
                        index++;
                        // excludedChild is compared by reference and never takes part in the focus
                        // search or the forward scan.
                        if ((View) child == mainActivity.excludedChild) {
                            continue;
                        }
                        filterNot.add(child);
                    }
                    Iterator it2 = filterNot.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            selected = null;
                            break;
                        }
                        selected = it2.next();
                        // The first child that holds focus, directly or through a descendant, is
                        // the anchor; if none does, the method returns without change.
                        if (((View) selected).hasFocus()) {
                            break;
                        }
                    }
                    View view = (View) selected;
                    if (view == null) {
                        return unit;
                    }
                    Object tag = view.getTag();
                    String focusedTag = tag instanceof String ? (String) tag : null;
                    // A non-String tag, an unmapped tag, or a mapping that fails the Intrinsics.areEqual
                    // check against vid all leave focus where it is.
                    if (focusedTag == null || !Intrinsics.areEqual(linkedHashMap.get(focusedTag), str4)) {
                        return unit;
                    }
                    // The scan starts from what CollectionsKt.drop gives for filterNot and the anchor's
                    // index plus one, and takes the first child whose String tag has any non-null
                    // entry in episodeStates.
                    Iterator it3 = CollectionsKt.drop(filterNot, filterNot.indexOf(view) + 1).iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            selected = null;
                            break;
                        }
                        Object next = it3.next();
                        View view2 = (View) next;
                        Object tag2 = view2.getTag();
                        if (linkedHashMap.get(tag2 instanceof String ? (String) tag2 : null) != null) {
                            selected = next;
                            break;
                        }
                    }
                    View view3 = (View) selected;
                    if (view3 == null) {
                        return unit;
                    }
                    // If no later child qualifies, focus stays on the anchor.
                    view3.requestFocus();
                    return unit;
                }
                return unit;
            case 10:
                long longValue = (Long) obj;
                // Seeks only while isLoading is set and currentScreen passes the Intrinsics.areEqual check
                // against "player"; otherwise the position is dropped.
                if (mainActivity.isLoading && Intrinsics.areEqual(mainActivity.currentScreen, "player")) {
                    mainActivity.seekTo(longValue);
                }
                return unit;
            default:
                String str5 = (String) obj;
                int initSearch = MainActivity.initTrigger;
                Intrinsics.checkNotNullParameter(str5, "it");
                // Any string passes straight to performSearch, including an empty one.
                MainActivity.performSearch(mainActivity, str5);
                return unit;
        }
    }
}
