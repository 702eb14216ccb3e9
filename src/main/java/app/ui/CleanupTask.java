/*
 * Removes update packages that are no longer needed (kind 1: after a check found nothing newer),
 * unless an install is waiting for the system.
 */
package app.ui;

import java.io.File;

public final class CleanupTask implements Runnable {
    public final UpdateManager manager;
    public final int kind;

    public CleanupTask(UpdateManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UpdateManager manager = this.manager;
        if (manager.installPending || manager.downloading) {
            return;
        }
        File dir = manager.apkFile.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".apk") || file.getName().endsWith(".part")) {
                file.delete();
            }
        }
    }
}
