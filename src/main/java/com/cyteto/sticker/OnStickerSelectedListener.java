package com.cyteto.sticker;

/**
 * A callback for returning a selected sticker
 */
public interface OnStickerSelectedListener {

    /**
     * Called with the path of the chosen sticker.
     */
    void onStickerSelected(String stickerPath);

}
