// Stand-in for Android's media provider (MediaStore), which Robolectric lacks: serves the image and video files of
// one folder, scanned afresh on each call (recursively; each folder holding files is a bucket).
// Uris: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI and their
// items .../images/media/<id>, .../video/media/<id> (ids are given in scan order and kept for the provider's life).
// Columns: _id, _data, _display_name, mime_type (from the extension), bucket_id (the lower-cased folder path's
// hashCode), bucket_display_name, datetaken (ms), date_added and date_modified (s), all from lastModified, _size,
// width and height (images: bounds decode; videos: MediaMetadataRetriever; 0 if unknown), duration (videos, ms).
// query() loads the rows into an in-memory SQLite table and runs the projection, selection, selectionArgs and
// sortOrder there. openFile() opens an item for reading; openTypedAssetFile() on a video item with an image/* filter
// and an android.content.extra.SIZE option (what ContentResolver.loadThumbnail asks on API 29+) answers a JPEG:
// the retriever's frame, else a solid placeholder of the video's size (or, if unknown, of the requested size).
// The folder: FolderMediaStore.setFolder(File) if called, else the system property "mediastore.dir", else
// Environment.getExternalStorageDirectory(). Register it under MediaStore.AUTHORITY, e.g. in a Robolectric test
// Robolectric.buildContentProvider(FolderMediaStore.class).create(MediaStore.AUTHORITY).
package mediastore;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FolderMediaStore extends ContentProvider {
    public static final String DIR_PROPERTY = "mediastore.dir";

    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEOS = 3;
    private static final int VIDEO_ID = 4;

    private static final Map<String, String> IMAGE_TYPES = new HashMap<>();
    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();

    static {
        IMAGE_TYPES.put("jpg", "image/jpeg");
        IMAGE_TYPES.put("jpeg", "image/jpeg");
        IMAGE_TYPES.put("png", "image/png");
        IMAGE_TYPES.put("gif", "image/gif");
        IMAGE_TYPES.put("webp", "image/webp");
        IMAGE_TYPES.put("bmp", "image/bmp");
        IMAGE_TYPES.put("heic", "image/heic");
        VIDEO_TYPES.put("mp4", "video/mp4");
        VIDEO_TYPES.put("3gp", "video/3gpp");
        VIDEO_TYPES.put("webm", "video/webm");
        VIDEO_TYPES.put("mkv", "video/x-matroska");
        VIDEO_TYPES.put("mov", "video/quicktime");
    }

    private static File folder;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Ids live only in this map, so each new provider instance numbers the files afresh in scan
     * order; MediaStore keeps an item's id in its database.
     */
    private final Map<String, Long> ids = new HashMap<>();

    public static void setFolder(File dir) {
        folder = dir;
    }

    @Override
    public boolean onCreate() {
        matcher.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        matcher.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE_ID);
        matcher.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEOS);
        matcher.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO_ID);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        boolean video = match == VIDEOS || match == VIDEO_ID;
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER,"
                    + " date_modified INTEGER, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER)");
            // The folder is rescanned on every query; MediaStore answers from its database
            // instead.
            for (File file : scan(video)) {
                long id = idOf(file);
                if ((match == IMAGE_ID || match == VIDEO_ID) && id != ContentUris.parseId(uri)) {
                    continue;
                }
                db.insertOrThrow("media", null, row(id, file, video));
            }
            try (Cursor cursor = db.query("media", projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor result = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
                while (cursor.moveToNext()) {
                    Object[] values = new Object[cursor.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                values[i] = cursor.getLong(i);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                values[i] = cursor.getDouble(i);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                values[i] = cursor.getString(i);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                values[i] = cursor.getBlob(i);
                                break;
                            default:
                                values[i] = null;
                                break;
                        }
                    }
                    result.addRow(values);
                }
                return result;
            }
        } finally {
            db.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case IMAGES:
                return "vnd.android.cursor.dir/image";
            case VIDEOS:
                return "vnd.android.cursor.dir/video";
            case IMAGE_ID:
            case VIDEO_ID:
                File file = findItem(uri);
                return file == null ? null : mimeOf(file);
            default:
                return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = findItem(uri);
        if (file == null) {
            throw new FileNotFoundException("no media item " + uri);
        }
        // The mode is ignored and the file always opens read-only; MediaStore can also open items
        // for writing.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
                                                  CancellationSignal signal) throws FileNotFoundException {
        // A size asked for on a video item means its thumbnail; anything else is the file itself.
        if (matcher.match(uri) != VIDEO_ID || opts == null || !opts.containsKey(ContentResolver.EXTRA_SIZE)
                || !ClipDescription.compareMimeTypes("image/jpeg", mimeTypeFilter)) {
            // Image items never get a thumbnail here: the default opens the whole file when its
            // type matches the filter, while MediaStore answers a thumbnail for images too.
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
        }
        File video = findItem(uri);
        if (video == null) {
            throw new FileNotFoundException("no media item " + uri);
        }
        Bitmap frame = null;
        int width = 0;
        int height = 0;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(video.getAbsolutePath());
            frame = retriever.getFrameAtTime();
            width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (IOException | RuntimeException e) {
            // No frame: the placeholder below.
        }
        if (frame == null) {
            Point size = opts.getParcelable(ContentResolver.EXTRA_SIZE, Point.class);
            if (width <= 0 || height <= 0) {
                width = size.x;
                height = size.y;
            }
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        try {
            // From a temp file (removed once open), so the reader gets the whole JPEG and can seek in it.
            File jpeg = File.createTempFile("thumbnail", ".jpg");
            try (OutputStream out = new FileOutputStream(jpeg)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(jpeg, ParcelFileDescriptor.MODE_READ_ONLY);
            jpeg.delete();
            return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException("cannot pass a thumbnail for " + uri + ": " + e.getMessage());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null; MediaStore inserts a row and returns its item uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing; MediaStore updates the matching rows and returns their count.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing; MediaStore deletes the matching rows and their files and returns the
        // count.
        return 0;
    }

    private File findItem(Uri uri) {
        int match = matcher.match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return null;
        }
        long id = ContentUris.parseId(uri);
        for (File file : scan(match == VIDEO_ID)) {
            if (idOf(file) == id) {
                return file;
            }
        }
        return null;
    }

    private static List<File> scan(boolean video) {
        File root = folder;
        if (root == null) {
            String dir = System.getProperty(DIR_PROPERTY);
            root = dir != null ? new File(dir) : Environment.getExternalStorageDirectory();
        }
        List<File> files = new ArrayList<>();
        collect(root, video ? VIDEO_TYPES : IMAGE_TYPES, files);
        return files;
    }

    private static void collect(File dir, Map<String, String> types, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, types, files);
            } else if (types.containsKey(extensionOf(child))) {
                files.add(child);
            }
        }
    }

    private synchronized long idOf(File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private static ContentValues row(long id, File file, boolean video) {
        File parent = file.getAbsoluteFile().getParentFile();
        long modified = file.lastModified();
        int width = 0;
        int height = 0;
        long duration = 0;
        if (video) {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(file.getAbsolutePath());
                width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (IOException | RuntimeException e) {
                // Unknown: 0.
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns._ID, id);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(file));
        values.put(MediaStore.MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        // From the modification time; MediaStore takes datetaken from EXIF or video metadata where
        // the file has it.
        values.put(MediaStore.MediaColumns.DATE_TAKEN, modified);
        // Also from the modification time, whereas MediaStore's date_added is when the item
        // entered its database.
        values.put(MediaStore.MediaColumns.DATE_ADDED, modified / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DURATION, duration);
        return values;
    }

    private static String mimeOf(File file) {
        String extension = extensionOf(file);
        String mime = IMAGE_TYPES.get(extension);
        return mime != null ? mime : VIDEO_TYPES.get(extension);
    }

    private static String extensionOf(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
