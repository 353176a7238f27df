/*
 * Drives the image picker plugin end to end under Robolectric. Each test calls a method on the
 * picker channel through AppHost, clicks through the screens it opens, and checks the answer the
 * plugin sends back. The media are real files that image() and video() write in a temporary
 * folder, which FolderMediaStore serves as the media store. So the folders, dates, sizes and mime
 * types come from those helpers. Screens are built from the intents their callers recorded, and
 * results are handed back with returnTo. Because of this, each test steps through picker, preview
 * and bind screens in the order the app itself would.
 */
package com.youdao.my_image_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.youdao.my_image_picker.data.AlbumDataViewModel;
import com.youdao.my_image_picker.view.BindStudentActivity;
import com.youdao.my_image_picker.view.ImagePickActivity;
import com.youdao.my_image_picker.view.ImagePreviewActivity;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediastore.FolderMediaStore;

/** Jobs 2, 3 and 6: picking images / videos, and the platform version, through the plugin MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class FlutterImagePickerPluginTest {
    /**
     * Every host.call in this test goes to this channel, so it has to be the name the plugin
     * registers.
     */
    private static final String CHANNEL = "youdao/plugin/flutterimagepicker";

    /**
     * A fresh folder for each test, used as the media store's root, so files from one test never
     * show up in the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;
    /**
     * The answer to the last picker call; complete() and the tests read answered, value and
     * errorCode from it after returnResult.
     */
    private AppHost.Answer answer;

    @Before
    public void setUp() {
        // The folder is set before the provider is created and the host is started, so the first
        // media query already reads this test's files.
        FolderMediaStore.setFolder(tmp.getRoot());
        Robolectric.buildContentProvider(FolderMediaStore.class).create(MediaStore.AUTHORITY);
        // Granted up front so the picker loads media without asking; the permission test denies it
        // again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // Cleared so the store stops pointing at a folder that belongs to a finished test.
        FolderMediaStore.setFolder(null);
    }

    @Test
    public void chooseImagesAnswersThePickedFilesWithTheirStudents() throws Exception {
        // The last argument is the file's modified time in seconds. b at 3000 is the newest, then
        // c at 2000, then a at 1000. The grid lists the newest first, so positions 0 and 1 are b
        // and c.
        image("Camera", "a.jpg", 1000);
        File b = image("Camera", "b.png", 3000);
        File c = image("Shots", "c.jpg", 2000);
        ImagePickActivity picker = pick("chooseImages", 2, 3);
        check(picker, 0);
        check(picker, 1);
        // The use button's label carries the selected count, 2 here.
        assertEquals("下一步(2)", ((TextView) picker.findViewById(R.id.image_picker_use)).getText().toString());
        BindStudentActivity bind = next(picker);
        // Row 1 of the student list (s2) is bound to page 0, b; the pager then moves to c, which
        // gets row 0 and the class-photo switch.
        student(bind, 1);
        ((ViewPager) bind.findViewById(R.id.bind_student_images)).setCurrentItem(1);
        student(bind, 0);
        ((View) bind.findViewById(R.id.bind_student_class_check).getParent()).performClick();
        List<Map<String, Object>> files = complete(bind, picker);

        assertEquals(2, files.size());
        Map<String, Object> first = files.get(0);
        // The content uri ends in a row id the test cannot predict, so it is checked by prefix and
        // removed before the whole map is compared.
        assertTrue(((String) first.remove("uri")).startsWith("content://media/external/images/media/"));
        // folderId is the hash of the lowercased parent path; dateToken is the modified time in ms
        // (3000 s gives 3000_000); md5 is the content hash with the file's extension added.
        assertEquals(map("path", b.getPath(), "mime", "image/png", "folderId", b.getParent().toLowerCase().hashCode(),
                "folderName", "Camera", "dateToken", 3000_000L, "md5", md5(b) + ".png", "isVideo", false,
                "expandData", map("isClassPhoto", false, "isDeleted", false, "bindStudents", Arrays.asList("s2"))), first);
        assertEquals(c.getPath(), files.get(1).get("path"));
        // Turning on class photo leaves c with no bindStudents entry, even though row 0 was
        // clicked on its page first.
        assertEquals(map("isClassPhoto", true, "isDeleted", false), files.get(1).get("expandData"));
    }

    @Test
    public void selectionStopsAtMaxAndBadgesFollowTheOrder() throws Exception {
        // Four images with times 1000 to 1003, so the grid shows 3.jpg at position 0 down to 0.jpg
        // at position 3.
        for (int i = 0; i < 4; i++) {
            image("Camera", i + ".jpg", 1000 + i);
        }
        ImagePickActivity picker = pick("chooseImages", 3, 4);
        check(picker, 0);
        check(picker, 1);
        // Checking position 0 a second time unchecks it, so only position 1 stays selected, with
        // badge 1.
        check(picker, 0);
        assertEquals(Arrays.asList("", "1", "", ""), badges(picker));
        check(picker, 3);
        check(picker, 2);
        // A fourth pick past max 3 is refused with a toast and changes no badge; badges show the
        // order of selection: 1, then 3 for position 2, then 2 for position 3.
        check(picker, 0);
        assertEquals("你最多只能选择3个图片", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("", "1", "3", "2"), badges(picker));
        RecyclerView grid = picker.findViewById(R.id.image_recycler_view);
        // Once the max is reached, an unselected item shows the not-check overlay.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_image_not_check).getVisibility());

        // Clicking the unselectable item starts nothing. Clicking selected position 2 opens a
        // preview of the whole folder, four pages, opened at page 2.
        grid.getChildAt(0).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
        grid.getChildAt(2).performClick();
        ImagePreviewActivity folder = started(picker, ImagePreviewActivity.class);
        ViewPager pages = folder.findViewById(R.id.preview_view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(0);
        // Selecting page 0 inside the folder preview also hits the max: a second toast, and the
        // selection stays at three.
        folder.findViewById(R.id.item_check_box).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(3, MediaManager.getInstance().getSelectedMediaList().size());

        // The preview button pages through only the three selected items, starting at the first
        // one selected, whose badge is 1.
        picker.findViewById(R.id.image_picker_preview).performClick();
        ImagePreviewActivity preview = started(picker, ImagePreviewActivity.class);
        View box = preview.findViewById(R.id.item_check_box);
        TextView badge = preview.findViewById(R.id.preview_index_text);
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.preview_view_pager)).getAdapter().getCount());
        assertEquals("1", badge.getText().toString());
        // Unselecting and then reselecting moves the item to the end of the selection order, so
        // its badge becomes 3.
        box.performClick();
        assertEquals("", badge.getText().toString());
        box.performClick();
        assertEquals("3", badge.getText().toString());
        // Next in the preview opens the bind screen; the bind screen's result goes back to the
        // preview, and complete() then passes the preview's result on to the picker.
        clickText(preview, "下一步");
        BindStudentActivity bind = started(preview, BindStudentActivity.class);
        bind.findViewById(R.id.bind_student_next).performClick();
        returnTo(preview, bind);
        List<String> names = new ArrayList<>();
        for (Map<String, Object> file : complete(preview, picker)) {
            names.add(new File((String) file.get("path")).getName());
        }
        // The answer follows the selection order: positions 3 and 2, then the reselected position
        // 1, which are 0.jpg, 1.jpg and 2.jpg.
        assertEquals(Arrays.asList("0.jpg", "1.jpg", "2.jpg"), names);
    }

    @Test
    public void albumListsFoldersNewestFirstAfterTheAllMediaFolder() throws Exception {
        image("Camera", "a.jpg", 1000);
        File b = image("Camera", "b.jpg", 2000);
        image("Shots", "c.jpg", 3000);
        ImagePickActivity picker = pick("chooseImages", 9, 3);
        TextView title = picker.findViewById(R.id.image_picker_title);
        // The picker opens on the all-media folder, whose title is ALL_MEDIA_FOLDER_NAME.
        assertEquals(ImagePickActivity.ALL_MEDIA_FOLDER_NAME, title.getText().toString());
        ((View) picker.findViewById(R.id.image_picker_navigation_back).getParent()).performClick();
        // Clicking the parent of the navigation view switches to the album list; idle() runs the
        // posted work of that switch.
        AppHost.idle();
        RecyclerView albums = picker.findViewById(R.id.album_recycler_view);
        // The album rows appear only once the folder data has been delivered, so the test waits
        // until all three are there.
        AppHost.waitFor(() -> albums.getChildCount() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = albums.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.popup_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.popup_item_image_count)).getText());
        }
        // After the all-media row, folders are ordered by their newest file: Shots has c at 3000,
        // which is newer than Camera's b at 2000. The counts are 3, 1 and 2.
        assertEquals(Arrays.asList(ImagePickActivity.ALL_MEDIA_FOLDER_NAME + " 3", "Shots 1", "Camera 2"), rows);
        albums.getChildAt(2).performClick();
        AppHost.idle();
        AppHost.waitFor(() -> ((RecyclerView) picker.findViewById(R.id.image_recycler_view)).getChildCount() == 2);
        assertEquals("Camera", title.getText().toString());
        check(picker, 0);
        // Within Camera, position 0 is b, its newest file.
        assertEquals(b.getPath(), MediaManager.getInstance().getSelectedMediaList().get(0).getPath());
    }

    @Test
    public void rowsOpenWhatTheyShowAfterAReloadAndAViewMadeAgain() throws Exception {
        image("Camera", "a.jpg", 1000);
        image("Shots", "c.jpg", 3000);
        ImagePickActivity picker = pick("chooseImages", 9, 2);
        RecyclerView grid = picker.findViewById(R.id.image_recycler_view);
        // a newer file loaded later goes first; the files after it move down without being bound again
        image("Camera", "d.jpg", 4000);
        // d, at 4000, is now the newest, so after the reload it takes position 0 and c moves from
        // 0 to 1.
        reload(picker);
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // The click has to report the holder's current position, index 1, and not position 0,
        // where c was last bound.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, shadowOf(picker).getNextStartedActivity().getIntExtra("index", -1));

        // a list's view made again, its fragment kept, still shows what it had
        remakeView(picker, "ImageListFragment");
        // After the view is rebuilt, the list shows its three items again without a new load.
        AppHost.waitFor(() -> ((RecyclerView) picker.findViewById(R.id.image_recycler_view)).getChildCount() == 3);
        ((View) picker.findViewById(R.id.image_picker_navigation_back).getParent()).performClick();
        AppHost.idle();
        AppHost.waitFor(() -> ((RecyclerView) picker.findViewById(R.id.album_recycler_view)).getChildCount() == 3);
        // The same check for the album list fragment, whose view is rebuilt while the album list
        // is showing.
        remakeView(picker, "AlbumListFragment");
        RecyclerView albums = picker.findViewById(R.id.album_recycler_view);
        AppHost.waitFor(() -> albums.getChildCount() == 3);
        // [all, Camera, Shots] becomes [all, Shots, Camera]: the Camera row moves without being bound again
        image("Shots", "e.jpg", 5000);
        reload(picker);
        // Waits until e, newest at 5000, has lifted Shots above Camera at row 1.
        AppHost.waitFor(() -> "Shots".equals(((TextView) albums.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.popup_item_name)).getText().toString()));
        // Row 2 now holds Camera, so opening it must set that title and not the title of Shots,
        // which row 2 showed before.
        albums.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppHost.idle();
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.image_picker_title)).getText().toString());
    }

    @Test
    public void aRecreatedPickerShowsOneListWithItsMax() throws Exception {
        image("Camera", "a.jpg", 1000);
        image("Camera", "b.jpg", 2000);
        host.call(CHANNEL, "chooseImages", map("max", 1));
        // recreate() destroys and rebuilds the picker; its container must then hold one list
        // fragment, not a second one stacked on top.
        ImagePickActivity picker = host.openedScreen(ImagePickActivity.class).recreate().get();
        assertEquals(1, ((ViewGroup) picker.findViewById(R.id.container)).getChildCount());
        AppHost.waitFor(() -> ((RecyclerView) picker.findViewById(R.id.image_recycler_view)).getChildCount() == 2);
        check(picker, 0);
        // The max of 1 survives the recreate, so the second check is refused with the max toast.
        check(picker, 1);
        assertEquals("你最多只能选择1个图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseVideosListsOnlyVideosAndChooseBothListsBoth() throws Exception {
        image("Camera", "a.jpg", 1000);
        // The video is 75400 ms long, which the grid shows as 1:15.
        File v = video("v.mp4", 2000, 75400);
        // chooseVideos lists only the video, so the grid count is 1 even though a.jpg exists.
        ImagePickActivity picker = pick("chooseVideos", 9, 1);
        RecyclerView grid = picker.findViewById(R.id.image_recycler_view);
        assertEquals("1:15", ((TextView) grid.getChildAt(0).findViewById(R.id.item_duration_text)).getText().toString());
        check(picker, 0);
        Map<String, Object> file = complete(next(picker), picker).get(0);
        assertEquals(v.getPath(), file.get("path"));
        assertEquals(true, file.get("isVideo"));
        // The answer carries the duration in ms as a long.
        assertEquals(75400L, file.get("duration"));

        // chooseImagesAndVideos lists both files, the newer video first, and only the video item
        // has a duration view.
        grid = pick("chooseImagesAndVideos", 9, 2).findViewById(R.id.image_recycler_view);
        assertNotNull(grid.getChildAt(0).findViewById(R.id.item_duration_text));
        assertNull(grid.getChildAt(1).findViewById(R.id.item_duration_text));
    }

    @Test
    public void deletingInBindStudentsDropsTheFileAndKeepsThePairing() throws Exception {
        File a = image("Camera", "a.jpg", 1000);
        video("v.mp4", 2000, 3000);
        ImagePickActivity picker = pick("chooseImagesAndVideos", 9, 2);
        check(picker, 0);
        check(picker, 1);
        BindStudentActivity bind = next(picker);
        ViewPager pages = bind.findViewById(R.id.bind_student_images);
        // Pages follow the selection order: page 0 is the video and page 1 is a, which gets row 0
        // (s1) before the video page is deleted.
        pages.setCurrentItem(1);
        student(bind, 0);
        pages.setCurrentItem(0);
        // The delete dialog's title names the kind of file on the current page, here a video.
        assertEquals("确定删除这个视频吗?", delete(bind));
        // One page is left, so the title reads 1/1, and a keeps the student bound to it.
        assertEquals("1/1", ((TextView) bind.findViewById(R.id.bind_student_title)).getText().toString());
        List<Map<String, Object>> files = complete(bind, picker);
        assertEquals(1, files.size());
        assertEquals(a.getPath(), files.get(0).get("path"));
        assertEquals(Arrays.asList("s1"), ((Map<String, Object>) files.get(0).get("expandData")).get("bindStudents"));

        // A second run with one image: deleting the only page finishes the bind screen.
        picker = pick("chooseImages", 9, 1);
        check(picker, 0);
        bind = next(picker);
        assertEquals("确定删除这张图片吗?", delete(bind));
        assertTrue(bind.isFinishing());
        returnTo(picker, bind);
        // With nothing left, the picker answers an empty list, not null.
        host.returnResult(picker);
        assertEquals(new ArrayList<>(), answer.value);
    }

    @Test
    public void permissionThenCancelPendingAndNoActivityAnswers() throws Exception {
        image("Camera", "a.jpg", 1000);
        // Denied, so opening the picker requests READ_EXTERNAL_STORAGE and loads nothing until the
        // grant arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer = host.call(CHANNEL, "chooseImages", map("max", 9));
        ImagePickActivity picker = host.openedScreen(ImagePickActivity.class).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // A granted result is delivered by hand for the request the picker made, after which the
        // grid loads its one image.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor(() -> ((RecyclerView) picker.findViewById(R.id.image_recycler_view)).getChildCount() == 1);
        check(picker, 0);
        // A second call while the first is still open fails at once with this error code, and the
        // first call stays unanswered.
        assertEquals("pendingResult not null", host.call(CHANNEL, "chooseVideos", map("max", 9)).errorCode);
        assertFalse(answer.answered);
        // Cancel answers the first call with a null value and no error code.
        picker.findViewById(R.id.image_picker_cancel).performClick();
        host.returnResult(picker);
        assertTrue(answer.answered);
        assertNull(answer.value);
        assertNull(answer.errorCode);

        // Once the plugins are detached from the activity, any picker call fails with the no
        // activity error.
        host.activity.getFlutterEngine().getPlugins().detachFromActivity();
        assertEquals("no activity", host.call(CHANNEL, "chooseImagesAndVideos", map("max", 9)).errorCode);
    }

    @Test
    public void getPlatformVersionAnswersTheRelease() {
        // The answer is Android followed by the release string of the running SDK.
        assertEquals("Android " + Build.VERSION.RELEASE, host.call(CHANNEL, "getPlatformVersion", null).value);
    }

    /** Dart calls the method; the picker MainActivity opened, once its grid shows count items. */
    private ImagePickActivity pick(String method, int max, int count) throws InterruptedException {
        // Every pick passes two students, s1 and s2, which the bind screen lists as rows 0 and 1.
        Map<String, Object> data = map("students", Arrays.asList(map("studentId", "s1", "name", "Ann", "photo", null),
                map("studentId", "s2", "name", "Bo", "photo", null)));
        answer = host.call(CHANNEL, method, map("max", max, "data", data));
        ImagePickActivity picker = host.openedScreen(ImagePickActivity.class).get();
        RecyclerView grid = picker.findViewById(R.id.image_recycler_view);
        // Waits for both the item count and the bound children, so each position up to count - 1
        // has a view holder for check().
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
        return picker;
    }

    /** The folders loaded again, as the picker's first load does. */
    private static void reload(ImagePickActivity picker) {
        new ViewModelProvider(picker).get(AlbumDataViewModel.class).loadMediaData(AlbumDataViewModel.LoadMediaFiles.Image);
    }

    private static void remakeView(ImagePickActivity picker, String tag) {
        FragmentManager fragments = picker.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentByTag(tag);
        // commitNow runs detach and then attach at once, so the fragment's view is destroyed and
        // rebuilt while the fragment itself is kept.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
    }

    private static void check(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.image_recycler_view);
        // Clicks the item's check box rather than the item, which would open a preview; idle()
        // lets the badges and toasts update.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_check_box).performClick();
        AppHost.idle();
    }

    private static List<String> badges(Activity picker) {
        RecyclerView grid = picker.findViewById(R.id.image_recycler_view);
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Reads the index badge at each adapter position; an unselected item shows an empty
            // string.
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            badges.add(((TextView) item.findViewById(R.id.item_index_text)).getText().toString());
        }
        return badges;
    }

    private static BindStudentActivity next(Activity picker) {
        // The use button starts the bind screen, and started() builds it from the intent the
        // picker recorded.
        picker.findViewById(R.id.image_picker_use).performClick();
        return started(picker, BindStudentActivity.class);
    }

    private static void student(Activity bind, int position) {
        // idle() first so the student list has bound its rows before one is clicked.
        AppHost.idle();
        ((RecyclerView) bind.findViewById(R.id.bind_student_list)).getChildAt(position).performClick();
    }

    /** Completes the screen on top of the picker (its Next), then the picker; what the plugin answered. */
    private List<Map<String, Object>> complete(Activity screen, Activity picker) {
        if (screen instanceof BindStudentActivity) {
            // Only the bind screen needs its next button pressed here; a preview already holds the
            // result its own bind screen returned.
            screen.findViewById(R.id.bind_student_next).performClick();
        }
        returnTo(picker, screen);
        // The plugin must not answer before the picker itself has returned its result.
        assertFalse(answer.answered);
        host.returnResult(picker);
        // The answer for a completed pick is a list of per-file maps.
        return (List<Map<String, Object>>) answer.value;
    }

    /** Deletes the current page through DeleteImageDialog; returns the dialog's title. */
    private static String delete(BindStudentActivity bind) {
        clickText(bind, "删除");
        // The dialog is found by the tag DeleteImageDialog; its view holds both the title and the
        // delete button.
        View dialog = ((DialogFragment) bind.getSupportFragmentManager().findFragmentByTag("DeleteImageDialog")).getView();
        String title = ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
        dialog.findViewById(R.id.delete_image_dialog_delete).performClick();
        AppHost.idle();
        return title;
    }

    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; the first
        // match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AppHost.idle();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the next started activity is a different class; setup() then creates, starts
        // and resumes the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void returnTo(Activity caller, Activity screen) {
        // Hands the screen's result code and intent to the caller's onActivityResult, matched by
        // the intent that started the screen.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        AppHost.idle();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, and values may be null, as a student's photo is.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // %032x zero-pads to 32 digits, the same text as FileHelper's per-byte %02x, so the
        // expected md5 field can be built from it.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private File image(String dir, String name, long seconds) throws Exception {
        File file = new File(tmp.getRoot(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 bitmap, compressed as PNG or JPEG according to the extension, so the
            // store reports the matching mime type.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setLastModified takes ms; the store's dates and the newest-first order come from this
        // time.
        file.setLastModified(seconds * 1000);
        return file;
    }

    /** A video file in Movies/ with the duration its metadata (and the media player) report. */
    private File video(String name, long seconds, int durationMs) throws Exception {
        // Videos get their own Movies folder, so they form a separate album; the bytes are only
        // the file name, because the duration comes from the shadows below.
        File file = new File(tmp.newFolder("Movies"), name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(seconds * 1000);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }
}
