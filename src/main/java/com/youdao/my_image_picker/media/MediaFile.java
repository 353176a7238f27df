package com.youdao.my_image_picker.media;

import android.net.Uri;

/**
 * One image or video row read from MediaStore. Selection compares instances by identity: the
 * all-media folder and the per-folder lists hold the same objects (see AlbumDataViewModel).
 */
public class MediaFile {

    /**
     * Kind of media. index is the RecyclerView view type, and typeOf maps it back.
     */
    public enum MediaType {
        Image(0), Video(1);

        public final int index;

        MediaType(int index) {
            this.index = index;
        }

        /**
         * An unknown index gives Image, the same fallback the picker grid uses for an untyped file.
         */
        public static MediaType typeOf(int index) {
            for (MediaType type : values()) {
                if (type.index == index) {
                    return type;
                }
            }
            return Image;
        }
    }

    private String path;
    private String mime;
    private int folderId;
    private String folderName;
    private long dateToken;
    private Uri uri;
    private MediaType mediaType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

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

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
