/*
 * Produces a JPEG thumbnail file for a media-store video Uri, caches it in the app's cache
 * directory and returns its path. The file name combines the video id and the requested size, and
 * an existing non-empty file is reused. Otherwise the bitmap comes from
 * ContentResolver.loadThumbnail on Android 10 and above, or from the video thumbnail store before
 * that.
 */
package com.youdao.my_image_picker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailUtils {
    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 300;

    public static String loadThumbnailPath(Context context, Uri uri) {
        return loadThumbnailPath(context, uri, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public static String loadThumbnailPath(Context context, Uri uri, int width, int height) {
        // Any Uri that is not a content Uri under the media authority with a video path segment
        // gives null.
        if (!isMediaStoreVideoUri(uri)) {
            return null;
        }
        long videoId = 0;
        String thumbnailPath = null;
        try {
            videoId = Long.parseLong(uri.getLastPathSegment());
            // Video id 42 at the default size maps to <cache>/videoThumbnail/42_300x300.jpg, so
            // each requested size is cached separately.
            thumbnailPath = context.getCacheDir().getAbsolutePath() + File.separator + "videoThumbnail" + File.separator + videoId + "_" + width + "x" + height + ".jpg";
            File thumbnailFile = new File(thumbnailPath);
            // A zero-length file is treated as missing and regenerated.
            if (thumbnailFile.exists() && thumbnailFile.length() > 0) {
                return thumbnailPath;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Bitmap thumbnailBitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                thumbnailBitmap = context.getContentResolver().loadThumbnail(uri, new Size(width, height), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Before Android 10 the requested size only affects the file name, and the store
            // returns its fixed mini size. videoId stays 0 when the last segment was not a number,
            // and then no lookup is made.
            if (0 != videoId) {
                thumbnailBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
        }

        if (thumbnailBitmap != null) {
            try {
                File thumbnailFile = new File(thumbnailPath);
                if (!thumbnailFile.getParentFile().exists()) {
                    thumbnailFile.getParentFile().mkdirs();
                }
                if (!thumbnailFile.exists()) {
                    thumbnailFile.createNewFile();
                }

                try (FileOutputStream fileOutputStream = new FileOutputStream(thumbnailPath)) {
                    thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled whether or not writing succeeded, so it cannot be used
                // after this method.
                thumbnailBitmap.recycle();
            }
        }
        return thumbnailPath;
    }

    public static boolean isMediaStoreVideoUri(Uri uri) {
        return isMediaStoreUri(uri) && isVideoUri(uri);
    }

    private static boolean isVideoUri(Uri uri) {
        return uri.getPathSegments().contains("video");
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

}
