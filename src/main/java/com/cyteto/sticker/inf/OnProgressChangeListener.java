package com.cyteto.sticker.inf;

/**
 * 进度改变的监听
 */
public interface OnProgressChangeListener {
	/**
	 * 当进度改变时调用
	 */
	public void onProgressChange(int progress);
}
