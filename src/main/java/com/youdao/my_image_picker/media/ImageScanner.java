/*
 * Gives MediaScanner the media-store query for JPEG and PNG images, newest first by date taken. It
 * also turns each result row into an ImageInfo. MediaScanner calls the getters to build the query
 * and calls parse once per row.
 */
package com.youdao.my_image_picker.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageScanner extends MediaScanner<ImageInfo> {

    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The two placeholders are filled in order by the two values from getSelectionArgs, so adding
     * a type means adding both a placeholder and a value.
     */
    @Override
    protected String getSelection() {
        return MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };
    }

    /**
     * getFileCount only uses the row count, so one column is enough.
     */
    @Override
    protected String[] getCountProjection() {
        return new String[]{
                MediaStore.Images.Media.DATA
        };
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{
                "image/jpeg",
                "image/png"};
    }

    /**
     * Every column read here must be listed in getProjection, because getColumnIndex returns -1
     * for a column the cursor lacks.
     */
    @Override
    protected ImageInfo parse(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
        long searchId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        Uri contentUri = ContentUris.withAppendedId(getScanUri(), searchId);

        ImageInfo info = new ImageInfo();
        info.setPath(path);
        info.setWidth(width);
        info.setHeight(height);
        info.setMime(mime);
        info.setFolderId(folderId);
        info.setFolderName(folderName);
        info.setDateToken(dateToken);
        info.setUri(contentUri);
        info.setMediaType(MediaFile.MediaType.Image);
        return info;
    }

    @Override
    protected String getOrder() {
        return MediaStore.Images.Media.DATE_TAKEN + " desc";
    }
}
