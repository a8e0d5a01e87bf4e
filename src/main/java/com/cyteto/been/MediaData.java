/*
 * Holds one media file's id, path, display name, added time and size as a Serializable value.
 * Fields are set only by the constructors and read back through getters, since there are no
 * setters.
 */
package com.cyteto.been;

import java.io.Serializable;

public class MediaData implements Serializable {

    private static final long serialVersionUID = 1L;
    private int fileId;
    private String path;
    private String displayName;
    private long addedTime;
    private long size;

    public MediaData() {

    }

    /**
     * Full constructor. Callers rebuilding an entry from a bare path pass 0 and an empty name for
     * the fields they lack.
     */
    public MediaData(int id, String path, String displayName, long addedTime, long size) {
        this.path = path;
        fileId = id;
        this.displayName = displayName;
        this.addedTime = addedTime;
        this.size = size;
    }

    /**
     * Leaves size at its default of 0, so getSize cannot tell an unknown size from an empty file.
     */
    public MediaData(int id, String path, String displayName, long addedTime) {
        this.path = path;
        fileId = id;
        this.displayName = displayName;
        this.addedTime  = addedTime;
    }

    public int getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "MediaData{" +
                "fileId=" + fileId +
                ", path='" + path + '\'' +
                ", displayName='" + displayName + '\'' +
                ", addedTime=" + addedTime +
                ", size=" + size +
                '}';
    }
}
