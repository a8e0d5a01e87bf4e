/*
 * Mutable value object for a font. It holds the listing fields (urls, version, md5, size), the
 * kind flags (watermark or text font) and the local state (downloaded flag, file path, download
 * time). setFontBean copies another instance's fields into this one, so an existing object can
 * take new values while everyone holding it keeps the same reference.
 */
package com.cyteto.text.bean;

/**
 * One row of the font table (TextDatabaseHelper). Status 0 is a usable font.
 */
public class FontBean {
	private int id;
	private String name;
	private String displayName;
	private int version;
	private String downloadUrl;
	private String previewUrl;
	/**
	 * watermarkFont and textFont are independent flags, so a font may be either, both or neither.
	 */
	private boolean watermarkFont;
	private boolean textFont;
	private int status;
	private boolean download;
	private String filePath;
	private String md5;
	/**
	 * An int, unlike StickerCate's long size, so the value can reach at most Integer.MAX_VALUE.
	 */
	private int size;
	private long downloadTime;

	/**
	 * Copies every field of the given bean into this one.
	 */
	public void setFontBean(FontBean font) {
		// Copies every field, id included, so afterwards this bean stands for the other font;
		// string fields end up sharing the same String objects.
		id = font.id;
		name = font.name;
		displayName = font.displayName;
		version = font.version;
		downloadUrl = font.downloadUrl;
		previewUrl = font.previewUrl;
		watermarkFont = font.watermarkFont;
		textFont = font.textFont;
		status = font.status;
		download = font.download;
		filePath = font.filePath;
		md5 = font.md5;
		size = font.size;
		downloadTime = font.downloadTime;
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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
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

	public boolean isWatermarkFont() {
		return watermarkFont;
	}

	public void setWatermarkFont(boolean watermarkFont) {
		this.watermarkFont = watermarkFont;
	}

	public boolean isTextFont() {
		return textFont;
	}

	public void setTextFont(boolean textFont) {
		this.textFont = textFont;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}
}
