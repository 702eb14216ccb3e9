/*
 * Value key for cached bitmaps. Two keys are equal only when URL, width and height all match, so
 * the same image at another size gets its own cache entry.
 */
package app.ui;

import runtime.Checks;


// 位图缓存键：图片地址与目标尺寸。
public final class CacheKey {
    public final String url;
    public final int width;
    public final int height;

    public CacheKey(int width, int height, String url) {
        // A null URL is rejected here, which lets hashCode call url.hashCode without a check.
        Checks.notNullParam(url, "url");
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) other;
        if (!Checks.areEqual(this.url, key.url)) {
            return false;
        }
        if (this.width != key.width) {
            return false;
        }
        return this.height == key.height;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier mix, and Integer.hashCode returns the int itself. For
        // example, width 200 and height 300 give ((h*31)+200)*31+300, where h is the URL hash.
        return (((this.url.hashCode() * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height);
    }

    @Override
    public final String toString() {
        String url = this.url;
        int width = this.width;
        return "Key(url=" + url + ", width=" + width + ", height=" + this.height + ")";
    }
}
