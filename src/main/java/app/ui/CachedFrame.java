/*
 * Immutable holder pairing a bitmap with a string key, a validity flag and one float; only the
 * constructor sets its fields.
 */
package app.ui;

import android.graphics.Bitmap;

public final class CachedFrame {
    public final Bitmap image;
    public final String key;
    public final float other;
    public final boolean valid;

    public CachedFrame(String key, boolean valid, float other, Bitmap image) {
        this.key = key;
        this.valid = valid;
        this.other = other;
        this.image = image;
    }
}
