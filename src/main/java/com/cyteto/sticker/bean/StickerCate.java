/*
 * Serializable, so lists of categories can travel as Intent extras; the picker reads such lists
 * from the store's result. List operations there, such as removeAll and contains, match entries
 * through equals.
 */
package com.cyteto.sticker.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyteto.sticker.Constants;

import java.io.File;
import java.io.Serializable;

/**
 * One sticker category of the store: what the server lists for it, and where and when it was
 * downloaded. Two categories are equal when their ids are.
 */
public class StickerCate implements Serializable {

	/**
	 * Kept fixed so that instances serialized into extras deserialize with the same class; a
	 * different value makes reading them fail.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String downloadUrl;
	private String previewUrl;
	private String md5;
	private String price;
	/**
	 * The folder the pack was unpacked to; getLocalPreview reads its preview file from here.
	 */
	private String stickerDirPath;
	private long size;
	private long downloadTime;
	private int type;
	private boolean looked;
	private boolean shown;

	/**
	 * The preview image that came in the category's zip; null when it is not there.
	 */
	public Drawable getLocalPreview(Context context) {
		// With a null stickerDirPath, the File constructor treats the file name alone as a
		// relative path.
		File preview = new File(stickerDirPath, Constants.STICKER_CATE_PREVIEW_FILE_NAME);
		return Drawable.createFromPath(preview.getPath());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStickerDirPath() {
		return stickerDirPath;
	}

	public void setStickerDirPath(String stickerDirPath) {
		this.stickerDirPath = stickerDirPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isLooked() {
		return looked;
	}

	public void setLooked(boolean looked) {
		this.looked = looked;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id counts, so two categories with the same id but different names or paths are
		// equal; hashCode returns the id to stay consistent with this.
		return o instanceof StickerCate && ((StickerCate) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
