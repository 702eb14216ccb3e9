/*
 * Ties one artwork request to a view's attach state: attaching the view dispatches the request
 * after `delayMs`, and detaching it detaches the request from `ArtworkLoader`, so repeated attach
 * and detach cycles issue and drop the request each time.
 */
package app.ui;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final ArtworkLoader tracker;
    public final ImageRequest item;
    public final long delayMs;

    public AttachStateListener(ArtworkLoader artworkLoader, ImageRequest imageRequest, long j) {
        this.tracker = artworkLoader;
        this.item = imageRequest;
        this.delayMs = j;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        this.tracker.dispatchRequest(this.item, this.delayMs);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        this.tracker.detachRequest(this.item);
    }
}
