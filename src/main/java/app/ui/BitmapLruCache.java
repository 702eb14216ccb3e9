/*
 * LRU bitmap cache whose maxSize is a byte budget. sizeOf returns each bitmap's allocation size,
 * so eviction follows memory held rather than entry count.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.LruCache;
import runtime.Checks;


// 按位图实际占用字节数计量的 LRU 缓存。
public final class BitmapLruCache extends LruCache {
    @Override // android.util.LruCache
    public final int sizeOf(Object key, Object value) {
        CacheKey key2 = (CacheKey) key;
        Bitmap bitmap = (Bitmap) value;
        Checks.notNullParam(key2, "key");
        Checks.notNullParam(bitmap, "value");
        // The allocation count covers the whole buffer, which can be larger than the current
        // pixels when a bitmap is reused.
        return bitmap.getAllocationByteCount();
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
