/*
 * Receives a download percentage as an Integer and posts it through the UpdateManager's handler,
 * so DownloadProgressRunnable updates the status on that handler's thread rather than the
 * caller's.
 */
package app.ui;

import kotlin.Unit;
import app.media.AppUpdate;
import kotlin.jvm.functions.Function1;

public final class DownloadProgressHandler implements Function1 {
    public final UpdateManager owner;
    public final int requestId;
    public final AppUpdate item;

    public DownloadProgressHandler(UpdateManager updateManager, int i, AppUpdate appUpdate) {
        this.owner = updateManager;
        this.requestId = i;
        this.item = appUpdate;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Integer; any other type fails the cast.
        int intValue = (Integer) obj;
        UpdateManager updateManager = this.owner;
        updateManager.handler.post(new DownloadProgressRunnable(updateManager, this.requestId, this.item, intValue));
        return Unit.INSTANCE;
    }
}
