/*
 * Function0 jobs selected by kind. One closes a dialog and soon after posts an SMS panel task.
 * Another downloads and installs an app update. A third clears the active menu and restores focus
 * to a view. The update job walks the download mirrors in order until one delivers a package of
 * the expected size, remembers that mirror, then installs it. Checked exceptions from any job are
 * rethrown unchanged through sneakyThrow, so callers see the original IOException even though
 * invoke declares none.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import http.HttpRequest;
import app.media.AppUpdate;
import app.media.DeviceRegistry;
import app.media.MirrorSource;
import app.media.UpdateDownloader;
import http.HttpCall;
import com.hongguotv.nativeapp.MainActivity;
import files.ApkFiles;
import http.HttpBody;
import http.HttpClient;
import http.HttpResponse;
import kotlin.Unit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import runtime.Checks;

public final class TaskSupplier implements Function0 {
    public final int kind;
    public final Object source;
    public final Object target;
    public final int requestId;

    /**
     * General constructor for kinds 0 and 1. Kind 0 takes a Dialog and a CloudSyncManager; kind 1
     * takes an UpdateManager and an AppUpdate.
     */
    public TaskSupplier(int requestId, int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.requestId = requestId;
    }

    /**
     * Focus-restore constructor. requestId is compared with activity.destroyGeneration when the
     * job runs.
     */
    public TaskSupplier(MainActivity mainActivity, int requestId, View view) {
        this.kind = 2;
        this.source = mainActivity;
        this.requestId = requestId;
        this.target = view;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    Dialog dialog = (Dialog) this.source;
                    CloudSyncManager manager = (CloudSyncManager) this.target;
                    int i = this.requestId;
                    dialog.dismiss();
                    // The panel task runs 120 ms after the dismiss on the manager's main handler,
                    // with requestId passed through.
                    manager.mainHandler.postDelayed(new SmsPanelTask(i, 0, manager), 120L);
                    return Unit.INSTANCE;
                }
                case 1: {
                    UpdateManager updateManager = (UpdateManager) this.source;
                    AppUpdate appUpdate = (AppUpdate) this.target;
                    UpdateDownloader downloader = updateManager.downloader;
                    File apkFile = updateManager.apkFile;
                    DownloadProgressHandler progress = new DownloadProgressHandler(updateManager, this.requestId, appUpdate);
                    // currentMirror is read again after a success to decide whether that mirror
                    // must be saved. A package already complete on disk skips the download and
                    // goes straight to install. Otherwise the labelled block is left only by a
                    // break on success or by a throw.
                    Function0 currentMirror = downloader.currentMirror;
                    // Try each mirror in turn until one delivers the package
                    download:
                    if (!ApkFiles.isComplete(apkFile, appUpdate)) {
                        MirrorSource preferred = (MirrorSource) currentMirror.invoke();
                        // orderedMirrors builds the try order from the preferred mirror. An empty
                        // list skips the loop and ends in the generic download error.
                        ArrayList mirrors = DeviceRegistry.orderedMirrors(preferred);
                        int size = mirrors.size();
                        IOException lastError = null;
                        int index = 0;
                        while (index < size) {
                            MirrorSource mirror = (MirrorSource) mirrors.get(index);
                            index++;
                            // Interruption is checked before and after each attempt. Cancelling
                            // the thread therefore stops the walk with an IOException instead of
                            // trying the remaining mirrors.
                            if (Thread.currentThread().isInterrupted()) {
                                throw new IOException("");
                            }
                            try {
                                HttpClient client = downloader.httpClient;
                                String url = new StringBuilder("https://github.com/example-owner/example-updates/releases/download/")
                                        .append(appUpdate.tag).append("/").append(appUpdate.fileName).toString();
                                // The package address is built from the release tag and file name,
                                // then prefixed with the mirror's prefix. The no-cache header asks
                                // for a fresh copy on every attempt.
                                String mirrorUrl = mirror.prefix + url;
                                AppDialogs builder = new AppDialogs();
                                builder.setUrl(mirrorUrl);
                                builder.addHeader("User-Agent", "HongguoTV-Updater");
                                builder.addHeader("Cache-Control", "no-cache");
                                HttpRequest request = builder.buildRequest();
                                HttpResponse response = new HttpCall(client, request).execute();
                                try {
                                    if (!response.isSuccessful()) {
                                        throw new IOException("\u5b89\u88c5\u5305\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                                    }
                                    HttpBody body = response.body;
                                    if (body == null) {
                                        throw new IOException("");
                                    }
                                    // A known length must equal appUpdate.size. For example, a
                                    // mirror announcing 1000000 bytes when 1048576 are expected
                                    // fails. An unknown, negative length skips the check.
                                    if (body.contentLength() >= 0L && body.contentLength() != appUpdate.size) {
                                        throw new IOException("\u5b89\u88c5\u5305\u957f\u5ea6\u5f02\u5e38");
                                    }
                                    InputStream stream = body.source().inputStream();
                                    // On a copy failure, the stream and then the response are
                                    // closed with the error attached, and the error propagates. On
                                    // success, both are closed normally.
                                    try {
                                        ApkFiles.copyWithProgress(stream, apkFile, appUpdate, progress);
                                    } catch (Throwable copyError) {
                                        CloseableKt.closeFinally(stream, copyError);
                                        throw copyError;
                                    }
                                    stream.close();
                                } catch (Throwable readError) {
                                    CloseableKt.closeFinally(response, readError);
                                    throw readError;
                                }
                                response.close();
                                // The mirrors are compared by identity. The winning mirror is
                                // saved only when it differs from the current one, and a failed
                                // save does not fail the download.
                                if (mirror != currentMirror.invoke()) {
                                    try {
                                        downloader.mirrorStore.save(mirror);
                                    } catch (Throwable ignored) {
                                    }
                                }
                                break download;
                            } catch (IOException error) {
                                lastError = error;
                            }
                            if (Thread.currentThread().isInterrupted()) {
                                throw new IOException("");
                            }
                        }
                        // Once every mirror has failed, the last mirror's error is thrown.
                        throw lastError == null
                                ? new IOException("\u5b89\u88c5\u5305\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                                : lastError;
                    }
                    // This is reached after a successful break, or when the file was already
                    // complete.
                    updateManager.installUpdate(appUpdate);
                    return Unit.INSTANCE;
                }
                default: {
                    MainActivity activity = (MainActivity) this.source;
                    View view = (View) this.target;
                    int i2 = this.requestId;
                    activity.activeMenu = null;
                    // Focus is restored only when destroyGeneration still equals requestId, the
                    // screen is still "detail" and the view is attached, so a stale callback does
                    // nothing. activeMenu is cleared in every case.
                    if (activity.destroyGeneration == i2 && Checks.areEqual(activity.currentScreen, "detail") && view.isAttachedToWindow()) {
                        view.requestFocus();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from a method that cannot declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
