/*
 * Self-update: reads the release manifest next to the release assets, offers a newer build only
 * when the version rules in PopupResultCallback allow it, downloads the package through the
 * chosen mirror with size and SHA-256 checks (TaskSupplier kind 1, files.ApkFiles), lets the user
 * defer it for a day, and installs it through a PackageInstaller session whose result comes back
 * to PackageStatusReceiver kind 0. A 15 s poll (ui/tasks/TaskRunnable kind 1) checks every 6 h
 * while automatic updates are on.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.media.AppUpdate;
import app.media.MirrorSource;
import app.media.UiAction;
import app.media.UpdateDownloader;

import com.hongguotv.nativeapp.MainActivity;

import files.ApkFiles;

import http.HttpBody;
import http.HttpCall;
import http.HttpRequest;
import http.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;
import org.json.JSONObject;

/**
 * Runs the app's self-update with work split between the main thread and one background thread.
 * checkForUpdate fetches and validates a JSON manifest on the executor, startDownload runs a
 * download job there, and installApk streams the package into a PackageInstaller session.
 * Background results come back through posts to the main-looper handler, and those posts change
 * the shared flags and views. showUpdate builds the dialog, refreshButtons labels its primary
 * button from the flags, and onPrimary acts in the same order. activeRequestId makes a late
 * download failure a no-op once a newer download or resetState has advanced it.
 */
public final class UpdateManager {
    /** The placeholder release source of the first commit; the manifest sits next to the assets. */
    static final String MANIFEST_URL = "https://github.com/example-owner/example-updates/releases/latest/download/update.json";
    /**
     * Only used for the version text in the initial status line.
     */
    static final String CURRENT_VERSION = "1.0.25";
    /**
     * One hour in milliseconds. Every showUpdate call sets nextCheckAt this far ahead.
     */
    static final long PROMPT_INTERVAL = 3600000L;

    public final MainActivity activity;
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Worker threads post here, so state and view changes after background work run on the main
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread means the manifest fetch, the download job and the install write never
     * overlap. Later submissions wait in the queue behind the running one.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "hongguotv-update"));
    public final UpdateDownloader downloader;
    /**
     * Fixed cache path of the downloaded package. showInstallDialog and installApk both verify it
     * against the update with ApkFiles.isComplete before use.
     */
    public final File apkFile;
    /**
     * Shared by the receiver's filter and the install session's result Intent. The package-name
     * prefix ties it to this app.
     */
    public final String installAction;

    /**
     * Its prefix is placed before the manifest URL. It is read from prefs at construction and
     * again in installUpdate, so a choice stored in prefs takes effect at those points.
     */
    public MirrorSource mirror;
    public final Function0 autoCheck;
    public final Function0 isVisible;
    public boolean autoEnabled;
    public boolean running;
    public boolean visible;

    /**
     * True from checkForUpdate until finish clears it; while it is set, further checks return at
     * once.
     */
    public boolean pending;
    public int generation;
    public boolean busy;
    /**
     * Records whether the last check or download was started by the user; installUpdate passes it
     * on with the update.
     */
    public boolean flag;
    public boolean checking;
    /**
     * Earliest time autoCheck allows again after a failed download.
     */
    public long retryAt;
    public AppUpdate pendingUpdate;
    /**
     * The update whose package was downloaded. showInstallDialog clears it when the file on disk
     * no longer verifies.
     */
    public AppUpdate latest;
    public long lastSeenVersion;
    /**
     * In-memory only, so after a restart an already prompted version is no longer treated as
     * dismissed.
     */
    public long promptedVersion;
    public long nextCheckAt;

    public boolean downloading;
    public boolean downloaded;
    public boolean installPending;
    /**
     * Incremented by each startDownload and by resetState.
     */
    public int activeRequestId;
    /**
     * Handle of the submitted download, kept so resetState can cancel it.
     */
    public Future download;

    public Dialog dialog;
    public View anchorView;
    public TextView statusView;
    /**
     * Outlives the dialog, so each newly built dialog opens with the latest status.
     */
    public String statusText = "当前版本 " + CURRENT_VERSION;
    public LinearLayout mirrorRow;
    public TextView primaryButton;

    /** Built in MainActivity.onCreate; registers the install-result receiver and follows the activity's visibility. */
    public UpdateManager(MainActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.prefs = activity.getSharedPreferences("native-update-v1", Context.MODE_PRIVATE);
        this.downloader = new UpdateDownloader(prefs);
        // The mirror name comes from the same prefs file as the update settings.
        this.mirror = MirrorSource.fromName(prefs.getString("mirror", null));
        this.apkFile = new File(new File(activity.getCacheDir(), "updates"), "update.apk");
        this.installAction = activity.getPackageName() + ".UPDATE_INSTALL_STATUS";
        // True only when no download or install is running and retryAt has passed. For example, a
        // download failure at time t keeps this false until t plus 30 minutes.
        this.autoCheck = () -> !downloading && !installPending && System.currentTimeMillis() >= retryAt;
        this.isVisible = new MainActivityTask(activity, 29);
        IntentFilter filter = new IntentFilter(installAction);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, which keeps other
        // apps from delivering this action to it. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(new PackageStatusReceiver(0, this), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(new PackageStatusReceiver(0, this), filter);
        }
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // visible is true between resume and pause. showUpdate without force returns early
                // while it is false.
                visible = true;
            }

            @Override
            public void onActivityPaused(Activity a) {
                visible = false;
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Destroy clears running, so a later checkForUpdates call would post the poll task
                // again.
                running = false;
            }
        });
        // The poll is started as soon as the manager exists.
        checkForUpdates();
    }

    /** Starts the 15 s update poll (idempotent). */
    public final void checkForUpdates() {
        // running guards against posting a second poll task when this is called again.
        if (!running) {
            running = true;
            handler.post(new app.ui.tasks.TaskRunnable(1, this));
        }
    }

    /** Settings row "检查更新": opens the update dialog under the row and checks now. */
    public final void checkUpdates(TextView anchor) {
        anchorView = anchor;
        showUpdate(true);
        // The dialog opens even while work is in flight. A new check starts only when no check,
        // download or install is running.
        if (!pending && !downloading && !installPending) {
            checkForUpdate(true);
        }
    }

    /** Starts a manifest check; the result reaches PopupResultCallback kind 2 through TaskRunnable. */
    public final void checkForUpdate(boolean manual) {
        // Overlapping requests collapse into the check already under way.
        if (pending) {
            return;
        }
        // generation is incremented before the task is built, and the task receives this value.
        generation++;
        pending = true;
        busy = true;
        checking = true;
        flag = manual;
        // The attempt time is saved before the fetch, so a failed check is still recorded as an
        // attempt.
        prefs.edit().putLong("last_attempt", System.currentTimeMillis()).apply();
        showStatus("正在检查更新…");
        executor.execute(new TaskRunnable(this::fetchManifest, this, generation, new PopupResultCallback(this, manual, 2)));
    }

    public final void finish() {
        pending = false;
        checking = false;
        refreshButtons();
    }

    /**
     * Runs on the executor thread. It requests the manifest through the current mirror with
     * caching disabled, and either returns an AppUpdate or throws.
     */
    final Object fetchManifest() {
        AppDialogs builder = new AppDialogs();
        builder.setUrl(mirror.prefix + MANIFEST_URL);
        builder.addHeader("User-Agent", "HongguoTV-Updater");
        builder.addHeader("Cache-Control", "no-cache");
        HttpRequest request = builder.buildRequest();
        // try-with-resources closes the response on every path, including the throws below.
        try (HttpResponse response = new HttpCall(downloader.httpClient, request).execute()) {
            HttpBody body = response.body;
            // An unsuccessful response or one without a body becomes an IOException whose message
            // carries the status code.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("更新信息获取失败（HTTP " + response.code + "）");
            }
            JSONObject json = new JSONObject(body.string());
            String sha256 = json.getString("sha256");
            long size = json.getLong("size");
            // Rejects a manifest whose size is zero or negative, or whose sha256 is not exactly 64
            // hex digits. A 63-digit value or one containing a non-hex character fails here,
            // before any download starts.
            if (size <= 0L || !sha256.matches("[0-9a-fA-F]{64}")) {
                throw new IOException("更新校验失败，请重试");
            }
            // Missing versionCode, versionName, tag, asset, size or sha256 fields throw
            // JSONException. minSdk defaults to 21 and notes to an empty string.
            AppUpdate update = new AppUpdate(json.getLong("versionCode"), json.getString("versionName"), json.optInt("minSdk", 21),
                    json.getString("tag"), json.getString("asset"), size, sha256, json.optString("notes", ""));
            return update;
        } catch (IOException | org.json.JSONException e) {
            // Both exception types leave through sneakyThrow with their own type, not wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions unwrapped, so PlayerActionRunnable sees the IOException itself.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    /** After a check found an update: download it (manual) or when automatic updates are on. */
    public final void download(boolean manual) {
        // Without a found update there is nothing to fetch, and the call does nothing.
        AppUpdate update = pendingUpdate;
        if (update != null) {
            flag = manual;
            startDownload(update);
        }
    }

    public final void startDownload(AppUpdate update) {
        // A start during a running download or a pending install is ignored.
        if (downloading || installPending) {
            return;
        }
        pendingUpdate = update;
        downloading = true;
        downloaded = false;
        busy = true;
        // The id captured here is compared with activeRequestId in the failure post. A failure
        // from a download that a newer start or resetState has replaced changes nothing.
        int requestId = ++activeRequestId;
        showStatus("正在下载 " + update.versionName + " · 0%");
        refreshButtons();
        TaskSupplier job = new TaskSupplier(requestId, 1, this, update);
        // Only exceptions thrown out of job.invoke are handled in this wrapper; nothing here
        // reacts to success.
        download = executor.submit(() -> {
            try {
                job.invoke();
            } catch (Throwable e) {
                handler.post(() -> {
                    if (activeRequestId != requestId) {
                        return;
                    }
                    downloading = false;
                    busy = false;
                    // 1800000 ms blocks autoCheck for 30 minutes after a failure.
                    retryAt = System.currentTimeMillis() + 1800000L;
                    String message = e.getMessage();
                    // An IOException with a non-empty message is shown as it is; any other failure
                    // shows the generic download-failure text.
                    showStatus(e instanceof IOException && message != null && message.length() > 0 ? message : "更新下载失败，请稍后重试");
                    refreshButtons();
                });
            }
        });
    }

    /** The package is on disk and verified (TaskSupplier kind 1): offer the install. */
    public final void installUpdate(AppUpdate update) {
        // installUpdate may be called from the worker thread, so every state change is posted to
        // the main thread.
        handler.post(() -> {
            downloading = false;
            busy = false;
            latest = update;
            pendingUpdate = update;
            mirror = MirrorSource.fromName(prefs.getString("mirror", null));
            // The update and the manual flag are handed on with kind 0 before the buttons are
            // relabelled.
            new UiResultHandler(this, update, flag, 0).invoke(null);
            if (dialog == null) {
                // not shown now: the poll offers it once the app is in front
                pendingUpdate = null;
            }
            refreshButtons();
        });
    }

    public final boolean isIgnored(AppUpdate update) {
        // A deferral matches only the exact versionCode and only until deferred_until. A missing
        // deferred_until reads as 0, which is always in the past, so nothing is deferred.
        return prefs.getLong("deferred_code", -1L) == update.versionCode
                && System.currentTimeMillis() < prefs.getLong("deferred_until", 0L);
    }

    public final boolean isDismissed(AppUpdate update) {
        return promptedVersion == update.versionCode || isIgnored(update);
    }

    /** The poll saw a verified package the user has not been asked about; while no prompt may open, the next poll asks again. */
    public final void showPrompt(View anchor) {
        AppUpdate update = latest;
        if (update != null && !isIgnored(update)) {
            // The Function0 result is cast to Boolean. When it is false, lastSeenVersion is reset
            // to 0 and the method returns without opening a dialog.
            if (!(Boolean) isVisible.invoke()) {
                lastSeenVersion = 0L;
                return;
            }
            pendingUpdate = update;
            // Recording the version before the dialog opens makes isDismissed true for it from now
            // on.
            promptedVersion = update.versionCode;
            showInstallDialog(anchor);
        }
    }

    public final void showInstallDialog(View anchor) {
        AppUpdate update = latest;
        // The package on disk is checked again. A missing or mismatched file clears latest and
        // downloaded, so the primary button stops offering the install.
        if (update == null || !ApkFiles.isComplete(apkFile, update)) {
            latest = null;
            downloaded = false;
            return;
        }
        // The version is marked as seen only once the file has verified.
        lastSeenVersion = update.versionCode;
        anchorView = anchor;
        showUpdate(true);
    }

    /** Opens the update dialog; without force only while the app is in front. */
    public final void showUpdate(boolean force) {
        // nextCheckAt moves an hour ahead on every call, even when the dialog does not open.
        nextCheckAt = System.currentTimeMillis() + PROMPT_INTERVAL;
        if (!force && !visible) {
            return;
        }
        // An open dialog is only refreshed, so repeated calls do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            refreshButtons();
            return;
        }
        Dialog updateDialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE. With the transparent background set below, only
        // the rounded card is drawn.
        updateDialog.requestWindowFeature(1);
        Window window = updateDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(20), dp(16), dp(20), dp(16));
        card.setBackground(Colors.roundedDrawable(activity, Colors.colorSurface, Colors.colorBorder, 12));
        TextView title = new TextView(activity);
        title.setText("应用更新");
        title.setTextSize(20.0f);
        title.setTextColor(Colors.colorAccent);
        card.addView(title);
        TextView status = new TextView(activity);
        status.setTextSize(15.0f);
        status.setTextColor(-1);
        status.setPadding(0, dp(10), 0, dp(10));
        status.setText(statusText);
        statusView = status;
        card.addView(status);
        Switch automatic = new Switch(activity);
        automatic.setText("自动更新");
        automatic.setTextColor(-1);
        // The switch reads the saved setting each time a dialog is built, and defaults to on.
        autoEnabled = prefs.getBoolean("automatic", true);
        automatic.setChecked(autoEnabled);
        automatic.setOnCheckedChangeListener(new AutoUpdateSwitchListener(this));
        card.addView(automatic);
        LinearLayout mirrors = new LinearLayout(activity);
        mirrors.setOrientation(LinearLayout.HORIZONTAL);
        mirrors.setPadding(0, dp(8), 0, 0);
        mirrorRow = mirrors;
        card.addView(mirrors);
        LinearLayout actions = new LinearLayout(activity);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setPadding(0, dp(12), 0, 0);
        TextView primary = button("检查更新");
        primaryButton = primary;
        primary.setOnClickListener(view -> onPrimary());
        TextView later = button("稍后");
        later.setOnClickListener(view -> new UiAction(this, updateDialog, 3).invoke());
        TextView close = button("关闭");
        close.setOnClickListener(view -> updateDialog.dismiss());
        actions.addView(primary, weighted(0));
        actions.addView(later, weighted(dp(8)));
        actions.addView(close, weighted(dp(8)));
        card.addView(actions);
        updateDialog.setContentView(card);
        // The dismiss listener receives the anchor as it stands when the dialog is built.
        updateDialog.setOnDismissListener(new DismissListener(this, updateDialog, anchorView, 0));
        dialog = updateDialog;
        refreshMirror();
        refreshButtons();
        updateDialog.show();
        Window shown = updateDialog.getWindow();
        if (shown != null) {
            // The width is 86 percent of the screen, capped at 560 dp, and the height wraps the
            // content. For example, a 1920 px screen at density 2 gives min(1120, 1651) = 1120 px.
            shown.setLayout(Math.min(dp(560), (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.86f)), -2);
        }
        handler.post(new app.player.MainTask(this, updateDialog, primary, 1));
    }

    final void onPrimary() {
        // The button's action follows the same priority as its label in refreshButtons: install a
        // verified package, then download a found update, then check.
        AppUpdate ready = latest;
        if (downloaded && ready != null) {
            installApk(ready);
        } else if (pendingUpdate != null && !downloading) {
            new UiAction(this, pendingUpdate, 1).invoke();
        } else if (!pending && !downloading && !installPending) {
            checkForUpdate(true);
        }
    }

    /** Rebuilds the mirror choice; the chosen one is marked. */
    public final void refreshMirror() {
        LinearLayout row = mirrorRow;
        if (row == null) {
            return;
        }
        row.removeAllViews();
        for (Object item : MirrorSource.ENTRIES) {
            MirrorSource source = (MirrorSource) item;
            // The current mirror is compared by reference and gets a check-mark prefix. Each click
            // hands that source to UiAction kind 2.
            TextView choice = button(source == mirror ? "✓ " + source.label : source.label);
            choice.setOnClickListener(view -> new UiAction(this, source, 2).invoke());
            // Only the first choice has no left margin; each later one gets 8 dp.
            row.addView(choice, weighted(row.getChildCount() == 0 ? 0 : dp(8)));
        }
    }

    final void refreshButtons() {
        TextView primary = primaryButton;
        if (primary == null) {
            return;
        }
        if (downloaded && latest != null) {
            primary.setText("安装");
        } else if (downloading) {
            primary.setText("下载中…");
        } else if (pendingUpdate != null) {
            primary.setText("下载");
        } else {
            primary.setText(pending ? "检查中…" : "检查更新");
        }
    }

    /** The automatic switch was turned off: drop the running check and download. */
    public final void resetState() {
        // The activeRequestId increment makes a late failure from the cancelled download return
        // early. cancel(true) also interrupts the download if it is running.
        generation++;
        activeRequestId++;
        pending = false;
        checking = false;
        busy = false;
        flag = false;
        Future inFlight = download;
        if (inFlight != null) {
            inFlight.cancel(true);
        }
        download = null;
        downloading = false;
        autoEnabled = false;
        refreshButtons();
    }

    public final void showStatus(String text) {
        // The text is kept even when no dialog exists, so the next dialog shows it.
        statusText = text;
        TextView view = statusView;
        if (view != null) {
            view.setText(text);
        }
    }

    public final void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** Writes the verified package into a PackageInstaller session; the system asks the user. */
    final void installApk(AppUpdate update) {
        // installPending also makes autoCheck false and startDownload return, so no download
        // starts while an install is in progress.
        if (installPending) {
            return;
        }
        installPending = true;
        showStatus("正在打开系统安装…");
        executor.execute(() -> {
            try {
                // The package is verified again right before streaming, so a file that changed
                // after the download check is never written to the session.
                if (!ApkFiles.isComplete(apkFile, update)) {
                    throw new IOException("安装包校验失败，请重试");
                }
                PackageInstaller installer = context.getPackageManager().getPackageInstaller();
                // The session is a full install limited to this app's own package name.
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                params.setAppPackageName(context.getPackageName());
                int sessionId = installer.createSession(params);
                try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                    // Declaring apkFile.length() gives the session the expected size. The loop
                    // copies in 64 KiB chunks until read returns -1.
                    try (InputStream in = new FileInputStream(apkFile); OutputStream out = session.openWrite("base.apk", 0L, apkFile.length())) {
                        byte[] buffer = new byte[65536];
                        int read;
                        while ((read = in.read(buffer)) >= 0) {
                            out.write(buffer, 0, read);
                        }
                        // fsync forces the written bytes to storage before the session is
                        // committed.
                        session.fsync(out);
                    }
                    Intent result = new Intent(installAction).setPackage(context.getPackageName());
                    // From API 31 a mutability flag is required. The intent is mutable so the
                    // installer can add its status extras to the broadcast.
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                    // Using sessionId as the request code gives each session its own
                    // PendingIntent, so FLAG_UPDATE_CURRENT cannot overwrite the intent of another
                    // session.
                    session.commit(PendingIntent.getBroadcast(context, sessionId, result, flags).getIntentSender());
                }
            } catch (Exception e) {
                String message = e.getMessage();
                // An exception without a message is reported by its class name. The post moves the
                // state change back to the main thread.
                handler.post(() -> installFailed(this, "系统安装未完成：" + (message == null ? e.getClass().getSimpleName() : message)));
            }
        });
    }

    /**
     * Clearing installPending lets the primary button start an install again. The reason is shown
     * in the status line.
     */
    public static void installFailed(UpdateManager manager, String message) {
        manager.installPending = false;
        manager.showStatus(message);
        manager.refreshButtons();
    }

    final Button button(String text) {
        Button view = new Button(activity);
        view.setAllCaps(false);
        view.setText(text);
        view.setTextSize(15.0f);
        view.setTextColor(-1);
        // Gravity 17 is Gravity.CENTER. Making the button focusable lets key navigation reach it.
        view.setGravity(17);
        view.setFocusable(true);
        view.setPadding(dp(10), dp(8), dp(10), dp(8));
        view.setBackground(Colors.roundedDrawable(activity, Colors.colorSurfaceAlt, Colors.colorBorder, 8));
        // While the button is focused its background switches to the accent color, and it switches
        // back when focus leaves.
        view.setOnFocusChangeListener((v, focused) -> v.setBackground(Colors.roundedDrawable(activity,
                focused ? Colors.colorAccent : Colors.colorSurfaceAlt, Colors.colorBorder, 8)));
        return view;
    }

    final LinearLayout.LayoutParams weighted(int leftMargin) {
        // Width 0 with weight 1 splits the row evenly among the buttons; -2 is WRAP_CONTENT for
        // the height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
        params.leftMargin = leftMargin;
        return params;
    }

    final int dp(int value) {
        return activity.dp(value);
    }
}
