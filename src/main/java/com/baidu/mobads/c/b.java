/*
 * Weighs each entry by getByteCount. For example, a 3x2 ARGB_8888 bitmap counts 24 toward the byte
 * capacity that a passes.
 */
package com.baidu.mobads.c;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of a. Its capacity is in bytes, so an entry weighs its bitmap's byte count.
 */
class b extends LruCache<String, Bitmap> {

    b(a cache, int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String urlStr, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
