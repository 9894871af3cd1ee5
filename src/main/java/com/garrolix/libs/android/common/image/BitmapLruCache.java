/*
 * Caches bitmaps by string key in an LRU whose capacity counts bytes of pixel data, since sizeOf
 * returns each bitmap's byte size; removed entries are only logged, not recycled.
 */
package com.garrolix.libs.android.common.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.collection.LruCache;

import com.garrolix.libs.android.common.util.Logger2;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    private static final Logger2 logger = Logger2.forClass(BitmapLruCache.class, false);

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int maxSize) {
        super(maxSize);
        logger.setEnabled(false);
        logger.verbose("LruBitmapCacher maxSize = " + maxSize);
    }

    public static int defaultCacheSize() {
        // In bytes, matching sizeOf: a 256 MiB heap limit gives a 32 MiB cache.
        return (int) Runtime.getRuntime().maxMemory() / 8;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int sizeOf(String key, Bitmap value) {
        // A 100x50 ARGB_8888 bitmap counts 100*50*4 = 20000 bytes by either formula.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ?
                value.getByteCount() : value.getRowBytes() * value.getHeight();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        logger.error("entryRemoved " + key);
    }

    public void clearAll() {
        evictAll();
    }
}
