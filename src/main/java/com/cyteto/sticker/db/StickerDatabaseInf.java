/*
 * Declares the sticker storage operations that DatabaseHelper hands out and StickerDatabase
 * implements: category rows by type, their seen and download state, and the list of recently used
 * sticker paths.
 */
package com.cyteto.sticker.db;

import com.cyteto.sticker.bean.StickerCate;

import java.util.List;

public interface StickerDatabaseInf {
	
	public boolean isOpen();

	public void insertStickerCate(StickerCate stickerCate);

	/**
	 * Marks every given category id as looked at in one update.
	 */
	public void setStickerShown(int... stickerId);

	public void getStickerById(int stickerId);

	public List<StickerCate> getStickersByType(int currentType);

	public void insertStickerCate(List<StickerCate> stickerCates);

	public void deleteAllByType(int type);

	public void addRecentSticker(String stickerPath);

	public List<String> getRecentSticker(int limit);

	public boolean isHasRecentlyStickers();
	
	/**
	 * Returns only the categories of the type that have a local directory and a download time,
	 * with the latest download first.
	 */
	public List<StickerCate> getDownloadedStickerCatesByType(int currentType);
	
	public void setStickerDownloaded(int id, String dirPath, long downloadTime);
	
	public void setStickerUnDownloaded(int id);
	
	public int getMaxStickerCateIdByType(int currentType);
}
