/*
 * Maps image URLs to weakly held bitmaps in an LRU bounded by estimated byte size, and recycles a
 * bitmap when its entry leaves the map.
 */
package com.cyteto.sticker.task;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.WeakReference;

/**
 * 贴图的一级缓存，<br>
 * 缓存类型为：由string类型的URL映射到弱引用的Bitmap
 */
public class StickerLruCache extends LruCache<String, WeakReference<Bitmap>> {

	/**
	 * @param maxSize
	 *            最大缓存容量
	 */
	public StickerLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, WeakReference<Bitmap> value) {
		int size = 0;
		if (value != null) {
			Bitmap b = value.get();
			// Counts four bytes per pixel, as for ARGB_8888; a 100 × 100 bitmap counts as 40,000.
			size = b.getWidth() * b.getHeight() * 4;
		}
		return size;
	};

	@Override
	protected void entryRemoved(boolean evicted, String key, WeakReference<Bitmap> oldValue, WeakReference<Bitmap> newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);

		if (oldValue != null) {
			Bitmap bitmap = oldValue.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				// Recycles on eviction, replacement and removal alike, so a bitmap must not be
				// drawn once its entry is gone.
				bitmap.recycle();
			}
		}
	}

}
