/*
 * Shows one download progress update, such as the version name and 42%, in the UpdateManager
 * status.
 */
package app.ui;

import app.media.AppUpdate;

public final class DownloadProgressRunnable implements Runnable {
    public final UpdateManager owner;
    public final int requestId;
    public final AppUpdate item;
    public final int percent;

    public DownloadProgressRunnable(UpdateManager updateManager, int i, AppUpdate appUpdate, int i2) {
        this.owner = updateManager;
        this.requestId = i;
        this.item = appUpdate;
        this.percent = i2;
    }

    @Override
    public final void run() {
        UpdateManager updateManager = this.owner;
        // Progress from an older request, or progress arriving after downloading ended, is dropped
        // so it cannot overwrite a newer status.
        if (updateManager.activeRequestId == this.requestId && updateManager.downloading) {
            updateManager.showStatus("正在下载 " + this.item.versionName + " · " + this.percent + "%");
        }
    }
}
