/*
 * Base for media-store scanners. Subclasses supply the Uri, columns, filter, filter arguments and
 * sort order, and parse turns one cursor row into a media object. queryMedia runs the full query
 * and parses each row in cursor order. getFileCount runs the same filter with the smaller count
 * projection and only counts the rows.
 */
package com.youdao.my_image_picker.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaScanner<T extends MediaFile> {
    private Context mContext;

    public MediaScanner(Context context) {
        mContext = context;
    }

    protected abstract Uri getScanUri();

    protected abstract String getSelection();

    protected abstract String[] getProjection();

    protected abstract String[] getCountProjection();

    protected abstract String[] getSelectionArgs();

    protected abstract T parse(Cursor cursor);

    protected abstract String getOrder();

    /**
     * get file list
     *
     * @return list of file
     */
    public List<T> queryMedia() {
        List<T> info = new ArrayList<>();
        // With no context, or when the resolver returns no cursor, the result is an empty list.
        if (mContext != null) {
            Cursor cursor = mContext.getContentResolver().query(
                    getScanUri(),
                    getProjection(),
                    getSelection(), getSelectionArgs(),
                    getOrder());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T mediaInfo = parse(cursor);
                    info.add(mediaInfo);
                }
                cursor.close();
            }
        }
        return info;
    }

    /**
     * get file count
     *
     * @return number of files
     */
    public long getFileCount() {
        long count = 0;
        if (mContext != null) {
            Cursor cursor = mContext.getContentResolver().query(
                    getScanUri(),
                    getCountProjection(),
                    getSelection(), getSelectionArgs(),
                    getOrder());
            if (cursor != null) {
                // The count uses the same filter as queryMedia, so it matches the number of rows
                // queryMedia would parse; unreadable files are not excluded here.
                count = cursor.getCount();
                cursor.close();
            }
        }
        return count;
    }
}
