/*
 * Lets a caller get the currently selected sticker and ask for a refresh.
 */
package com.cyteto.text.inf;

import com.cyteto.sticker.bean.Sticker;

public interface StickerOperationInterface {
	public Sticker getSelectedSticker();
	public void refresh();
}
