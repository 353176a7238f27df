/*
 * Asks the picker plugin's channel for video thumbnails and checks the file it writes. The checks
 * cover its path under the cache, its size fitted to the video's shape from a 200 by 200 request,
 * that it decodes as a JPEG, and that every cursor opened on the media store was closed. Videos
 * are files in a temporary folder that FolderMediaStore serves as MediaStore rows, with their
 * width and height set through ShadowMediaMetadataRetriever. setUp registers the counting store
 * and then starts the host. The static folder and the counter are reset around each test.
 */
package com.youdao.my_image_picker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.youdao.ucourse_teacher.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import mediastore.FolderMediaStore;

/** Job 5: a video's thumbnail through getThumbnailPath on the picker plugin's channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() {
        FolderMediaStore.setFolder(tmp.getRoot());
        CountingStore.open = 0;
        // Registered under the MediaStore authority, so content-resolver queries for media reach
        // the counting store.
        Robolectric.buildContentProvider(CountingStore.class).create(MediaStore.AUTHORITY);
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // The folder is static, so it is cleared to keep one test's files out of the next.
        FolderMediaStore.setFolder(null);
    }

    @Test
    public void getThumbnailPathWritesAJpegFittedToTheVideo() throws Exception {
        Uri uri = video("wide.mp4", 1920, 1080);
        String path = thumbnail(uri);
        // 1920x1080 from a 200x200 request: the height becomes 200 and the width 200*1920/1080 =
        // 355.5, truncated to 355, giving <id>_355x200.jpg under videoThumbnail in the cache
        // directory.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "videoThumbnail/" + ContentUris.parseId(uri) + "_355x200.jpg").getPath(), path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding the written file sets outMimeType, which shows the bytes form a real JPEG;
        // native graphics mode makes bitmaps really encode and decode.
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        // Zero means every cursor the store handed out, the helper's and the plugin's alike, was
        // closed.
        assertEquals(0, CountingStore.open);
    }

    @Test
    public void aTallVideoFitsTheHeightAndAnImageAnswersNull() throws Exception {
        String tall = thumbnail(video("tall.mp4", 1080, 1920));
        // The same scaling turned round: 1080x1920 gives 200x355, and the file must not be empty.
        assertTrue(tall.endsWith("_200x355.jpg") && new File(tall).length() > 0);
        // An image uri, rather than a video one, answers null.
        assertNull(thumbnail(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
    }

    /** The media store stand-in, counting the cursors it gave out that are not closed yet. */
    public static class CountingStore extends FolderMediaStore {
        /**
         * Static because Robolectric creates the provider instance; setUp resets it for each test.
         */
        static int open;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            open++;
            return new CursorWrapper(super.query(uri, projection, selection, selectionArgs, sortOrder)) {
                @Override
                public void close() {
                    // Counting only the first close keeps a repeated close from pushing the count
                    // below the number of cursors really open.
                    if (!isClosed()) {
                        open--;
                    }
                    super.close();
                }
            };
        }
    }

    private String thumbnail(Uri uri) {
        Map<String, Object> args = new HashMap<>();
        args.put("uri", uri.toString());
        args.put("width", 200);
        args.put("height", 200);
        AppHost.Answer answer = host.call("youdao/plugin/flutterimagepicker", "getThumbnailPath", args);
        // The call must be answered even when the value is null, as it is for an image.
        assertTrue(answer.answered);
        return (String) answer.value;
    }

    /** A video file of the given size (its metadata) in the media folder; its MediaStore uri. */
    private Uri video(String name, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        // The name's bytes make the file non-empty; its video size comes only from the metadata
        // registered next.
        Files.write(file.toPath(), name.getBytes());
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        // The row id is looked up by the file's path in the DATA column, and try-with-resources
        // closes this cursor so it does not count as open.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            cursor.moveToFirst();
            return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
    }
}
