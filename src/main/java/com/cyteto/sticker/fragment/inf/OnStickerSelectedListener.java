package com.cyteto.sticker.fragment.inf;

/**
 * 贴图选择的回调
 */
public interface OnStickerSelectedListener {
	/**
	 * 当某张贴图被选中时调用
	 * 
	 * @param stickerPath 选中贴图对应的路径
	 */
	public void onStickerSelected(String stickerPath);
}
