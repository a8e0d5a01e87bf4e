/*
 * Drives a StickerView: image stickers are loaded through a StickerBitmapCache and added to the
 * view only while the image sticker limit is not reached. The selected sticker is kept as a
 * Sticker wrapper, and delete, clear, refresh and recycle calls are passed on to the view. recyle
 * empties the bitmap cache before recycling the view.
 */
package com.cyteto.sticker.ctrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyteto.sticker.bean.Sticker;
import com.cyteto.sticker.widget.StickerBitmapCache;
import com.cyteto.sticker.widget.StickerView;

public class StickerManager {
	
	private StickerBitmapCache mStickerCache;
	
	private Sticker mSelectedSticker;
	
	private StickerView mStickerView;
	
	/**
	 * Starts at 20 and can be changed with setMaxStickerCount; isOverCount compares it with the
	 * view's current image sticker count.
	 */
	private int maxImageStickerCount = DEFAULT_MAX_IMAGE_STICKER_COUNT;
	
	private static final int DEFAULT_MAX_IMAGE_STICKER_COUNT = 20;
	
	public StickerManager(StickerView stickerView) {
		mStickerCache = new StickerBitmapCache();
		mStickerView = stickerView;
	}
	
	public void addImageSticker(Context context, String filePath) {
		
		// Three checks end the call without adding anything: the count limit, an empty path, then
		// a null bitmap from the cache.
		if(isOverCount()) {
			return;
		}
		if(TextUtils.isEmpty(filePath)) {
			return;
		}
		
		Bitmap bitmap = mStickerCache.getBitmap(filePath);
		if(bitmap == null) {
			return;
		}
		ImageView image = new ImageView(context);
		image.setImageBitmap(bitmap);
		mStickerView.addSticker(image, 1080, 1080);
	}
	
	public void addImageSticker(Context context, Intent data) {
		// The intent's data string is used directly as the file path, so a missing data string is
		// turned away by the empty-path check.
		String filePath = data.getDataString();
		addImageSticker(context, filePath);
	}
	
	public boolean isOverCount() {
		// With the default of 20, a view that already holds 20 image stickers counts as full, so a
		// 21st is refused.
		return mStickerView.getImageStickerCount() >= maxImageStickerCount;
	}
	
	public int getMaxStickerCount() {
		return maxImageStickerCount;
	}
	
	public void setMaxStickerCount(int maxcount) {
		maxImageStickerCount = maxcount;
	}
	
	public void setSelectedSticker(StickerView.ViewImage selectedImage) {
		// Null clears the selection; otherwise a new wrapper is made, which equals any other
		// wrapper of the same ViewImage.
		if(selectedImage != null) {
			mSelectedSticker = new Sticker(selectedImage);
		}else {
			mSelectedSticker = null;
		}
	}
	
	public Sticker getSelectedSticker() {
		return mSelectedSticker;
	}
	
	public void deleteSticker(StickerView.ViewImage sticker) {
		mStickerView.deleteSticker(sticker);
	}
	
	public void clearSelected() {
		mStickerView.clearSelected();
	}
	
	public void refresh() {
		mStickerView.postInvalidate();
	}
	
	public void recyle() {
		mStickerCache.clearCache();
		mStickerView.recyle();
	}
	

}
