/*
 * Wraps a StickerView.ViewImage so its view can be reached as a Sticker; two wrappers are equal
 * only when they hold the very same ViewImage instance.
 */
package com.cyteto.sticker.bean;

import android.view.View;

import com.cyteto.sticker.widget.StickerView;

public class Sticker {

	private StickerView.ViewImage viewImage;
	
	public Sticker(StickerView.ViewImage viewImage) {
		this.viewImage = viewImage;
	}

	public View getView() {
		return viewImage.getView();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof Sticker) {
			Sticker other = (Sticker) o;
			return this.viewImage == other.viewImage;
		}
		return false;
	}
	
	
}
