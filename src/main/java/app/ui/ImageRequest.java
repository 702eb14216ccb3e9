/*
 * Holds one image load: the target ImageView behind a WeakReference, so a pending request does not
 * keep the view alive; the url, size and timestamp; a mutable retry count; and slots for
 * placeholder, error and fallback keys and listeners.
 */
package app.ui;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ImageRequest {
    public final long timestamp;
    public final String url;
    public int retryCount;
    public final WeakReference viewRef;
    public AttachStateListener decodeTarget;
    public CacheKey placeholder;
    public CacheKey errorImage;
    public CacheKey fallbackImage;
    public LayoutChangeListener listener;
    public final int width;
    public final int height;

    public ImageRequest(int retryCount, int width, int height, long timestamp, ImageView view, String url) {
        this.timestamp = timestamp;
        this.url = url;
        this.retryCount = retryCount;
        this.width = width;
        this.height = height;
        this.viewRef = new WeakReference<>(view);
    }
}
