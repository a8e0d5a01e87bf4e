/*
 * A sticker category whose preview image comes from a drawable resource bundled with the app; the
 * resource id is fixed at construction and resolved through the given context each time a preview
 * is requested.
 */
package com.cyteto.sticker.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class PackagedStickerCate extends StickerCate {

	private static final long serialVersionUID = 1L;
	
	private int previewDrawableId;
	
	public PackagedStickerCate(int previewDrawableId) {
		this.previewDrawableId = previewDrawableId;
	}
	
	@Override
	public Drawable getLocalPreview(Context context) {
		Resources resource = context.getResources();
		return resource.getDrawable(previewDrawableId);
	}

}
