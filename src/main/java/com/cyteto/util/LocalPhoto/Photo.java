/*
 * Holds a photo's file path and its added and modified times, all set once in the constructor.
 * Only the thumbnail path can change later, and only the path and modified time are read back.
 */
package com.cyteto.util.LocalPhoto;

/**
 * A local photo with its times and thumbnail.
 */
public class Photo {
	private String path;
	private long dataAdded;
	private long dataModified;
	private String thumbnailPath;

	public Photo(String path, long dataAdded, long dataModified) {
		this.path = path;
		this.dataAdded = dataAdded;
		this.dataModified = dataModified;
	}

	public String getPath() {
		return path;
	}

	public long getDataModified() {
		return dataModified;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
