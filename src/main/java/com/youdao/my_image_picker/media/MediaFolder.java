/*
 * Holds one folder's files together with the values a folder list shows for it; every field is a
 * plain stored value, so keeping cover and token in step with the file list is up to whoever fills
 * the folder.
 */
package com.youdao.my_image_picker.media;

import java.util.ArrayList;
import java.util.List;

/**
 * A media bucket (or the all-media folder): its files newest first, the newest as cover, and the
 * newest date as update token.
 */
public class MediaFolder<T extends MediaFile> {
    private int folderId;
    private String folderName;
    private T folderCover;
    private long updateToken;
    /**
     * Starts as an empty list, so getMediaFiles returns null only after setMediaFiles(null).
     */
    private List<T> mediaFiles = new ArrayList<>();

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public T getFolderCover() {
        return folderCover;
    }

    public void setFolderCover(T folderCover) {
        this.folderCover = folderCover;
    }

    public long getUpdateToken() {
        return updateToken;
    }

    public void setUpdateToken(long updateToken) {
        this.updateToken = updateToken;
    }

    public List<T> getMediaFiles() {
        return mediaFiles;
    }

    /**
     * Keeps the given list itself rather than a copy, which is how the all-media folder shares the
     * scanned list.
     */
    public void setMediaFiles(List<T> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
}
