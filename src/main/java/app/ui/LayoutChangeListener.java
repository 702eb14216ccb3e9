/*
 * Re-dispatches an image request to its loader whenever the observed view's layout changes, always
 * passing the token captured at construction.
 */
package app.ui;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ArtworkLoader loader;
    public final ImageRequest target;
    public final long token;

    public LayoutChangeListener(ArtworkLoader artworkLoader, ImageRequest imageRequest, long token) {
        this.loader = artworkLoader;
        this.target = imageRequest;
        this.token = token;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The bounds are ignored, so every layout pass, even one that keeps the same size,
        // triggers dispatchRequest.
        this.loader.dispatchRequest(this.target, this.token);
    }
}
