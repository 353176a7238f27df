/*
 * Gives MediaScanner a query over every video in external media storage, newest first by date
 * taken. It turns each row into a VideoInfo that carries the video's duration. Unlike the image
 * scanner, it does not filter by MIME type and reads no width or height.
 */
package com.youdao.my_image_picker.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoScanner extends MediaScanner<VideoInfo> {
    public VideoScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSelection() {
        // With no filter every video row is returned, and the empty argument array from
        // getSelectionArgs matches the absence of placeholders.
        return null;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns._ID,
        };
    }

    @Override
    protected String[] getCountProjection() {
        return new String[]{
                MediaStore.Video.VideoColumns.DATA
        };
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[0];
    }

    /**
     * Each column read here must appear in getProjection, or getColumnIndex returns -1.
     */
    @Override
    protected VideoInfo parse(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
        int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
        // Media-store durations are in milliseconds.
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
        long searchId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
        Uri contentUri = ContentUris.withAppendedId(getScanUri(), searchId);

        VideoInfo info = new VideoInfo();
        info.setPath(path);
        info.setMime(mime);
        info.setFolderId(folderId);
        info.setFolderName(folderName);
        info.setDuration(duration);
        info.setDateToken(dateToken);
        info.setUri(contentUri);
        info.setMediaType(MediaFile.MediaType.Video);
        return info;
    }

    @Override
    protected String getOrder() {
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }
}
