/*
 * Looks up decoded bitmaps by file path, holding them through weak references so the garbage
 * collector can reclaim them, and decodes from disk on a miss.
 */
package com.cyteto.sticker.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StickerBitmapCache {

    private Map<String, WeakReference<Bitmap>> mCache = new HashMap<String, WeakReference<Bitmap>>();

    public Bitmap getBitmap(String filePath) {
        WeakReference<Bitmap> cacheBitmapRef = mCache.get(filePath);
        Bitmap cacheBitmap = cacheBitmapRef != null ? cacheBitmapRef.get() : null;
        // A hit counts only if the weak reference still holds the bitmap and that bitmap has not
        // been recycled.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            return cacheBitmap;
        } else {
            // BitmapFactory.decodeFile returns null if the file is missing or cannot be decoded.
            return BitmapFactory.decodeFile(filePath);
        }
    }

    public void clearCache() {
        mCache.clear();
    }
}
