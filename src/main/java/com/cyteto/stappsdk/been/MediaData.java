/*
 * Serializable value holder for one media-store entry (row id, file path, display name, time added
 * and size). Fields are set only through the constructors and are read through getters, with no
 * setters.
 */
package com.cyteto.stappsdk.been;

import java.io.Serializable;

public class MediaData implements Serializable{

    /**
     * Fixed so that serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private int fileId;

    private String path;
    private String displayName;
    /**
     * ContentResolverUtils fills this in milliseconds, after multiplying the store's seconds by
     * 1000.
     */
    private long addedTime;
    //文件大小
    private long size;

    public MediaData() {
    }

    /**
     * Leaves size at its default of 0; use the five-argument form when the size is known.
     */
    public MediaData(int fileId, String path, String displayName, long addedTime) {
        this.path=path;
        this.fileId=fileId;
        this.displayName=displayName;
        this.addedTime=addedTime;
    }

    public MediaData(int fileId, String path, String displayName, long addedTime,long size) {
        this.path=path;
        this.fileId=fileId;
        this.displayName=displayName;
        this.addedTime=addedTime;
        this.size=size;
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
