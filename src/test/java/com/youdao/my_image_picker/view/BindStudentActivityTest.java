/*
 * Drives the bindStudent call end to end under Robolectric. AppHost plays the Dart side, and each
 * test reads the opened BindStudentActivity's views and clicks through its preview, edit, delete
 * and class-photo modes. It then hands the finished screen back and checks the map that
 * MainActivity answers. Images are plain maps built by image(): a "path" to a 4x4 PNG written
 * before each test, or a "url". args() wraps them with a fixed roster of three students. After
 * each click AppHost.idle() runs the posted UI work before the next assertion.
 */
package com.youdao.my_image_picker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.youdao.my_image_picker.adapter.BindStudentsRecyclerAdapter;
import com.youdao.my_image_picker.adapter.StudentImageViewHolder;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.utils.UiUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 4: bindStudent opens BindStudentActivity on given images and answers Dart with the bindings. */
@RunWith(RobolectricTestRunner.class)
public class BindStudentActivityTest {
    private static final String CHANNEL = "youdao/plugin/flutterimagepicker";
    /**
     * Only its presence under the "url" key matters to the assertions, because that key marks an
     * image as remote.
     */
    private static final String URL = "http://127.0.0.1:9/a.png";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by writeImage before each test, so image() and the HTTP test can read it.
     */
    private File png;

    @Test
    public void bindStudentPreviewEditDeleteSaveBack() {
        AppHost host = AppHost.start();
        // Index 1 with isEdit false opens in preview on the middle image. The images are remote
        // with no students, local with s1 and s2, and local with none.
        AppHost.Answer answer = host.call(CHANNEL, "bindStudent", args(1, false,
                image(URL), image(null, "s1", "s2"), image(null)));
        BindStudentActivity screen = host.openedScreen(BindStudentActivity.class).get();
        AppHost.idle();

        // preview mode on the second image: its students' names as tags
        TextView next = screen.findViewById(R.id.bind_student_next);
        assertEquals("2/3", title(screen));
        assertEquals("编辑", next.getText().toString());
        assertEquals(List.of("Ann", "Bob"), texts(screen.findViewById(R.id.bind_student_text_list)));
        assertEquals(View.GONE, screen.findViewById(R.id.bind_student_layout).getVisibility());

        // edit mode: check Cid, uncheck Ann
        next.performClick();
        AppHost.idle();
        assertEquals("保存", next.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bind_student_layout).getVisibility());
        RecyclerView grid = screen.findViewById(R.id.bind_student_list);
        // Grid cells follow the roster order of args(): 0 Ann, 1 Bob, 2 Cid. So the image ends
        // bound to s2 and s3.
        grid.getChildAt(2).performClick();
        grid.getChildAt(0).performClick();

        // delete: the image is flagged and the next one shows, with its own (no) name tags
        delete(screen);
        // Three images less one deleted gives a count of 2, and the pager stays at item 1, now
        // showing the third image.
        assertEquals("2/2", title(screen));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.bind_student_images)).getCurrentItem());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.bind_student_text_list)).getAdapter().getItemCount());

        // class photo toggle rebinds texts, colours and the tag list
        View classToggle = (View) screen.findViewById(R.id.bind_student_class_check).getParent();
        classToggle.performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bind_student_class_check).getVisibility());
        // Child 1 of the toggle is its label, which is expected to turn white once the photo is
        // marked a class photo.
        assertEquals(Color.WHITE, ((TextView) ((ViewGroup) classToggle).getChildAt(1)).getCurrentTextColor());
        assertEquals(View.GONE, screen.findViewById(R.id.bind_student_text_list).getVisibility());
        assertNotNull(withText(screen.findViewById(R.id.bind_student_tag), "班级照片"));

        // In edit mode the next button saves, and saving finishes the screen.
        next.performClick();
        assertTrue(screen.isFinishing());
        host.returnResult(screen);
        Map<?, ?> result = (Map<?, ?>) answer.value;
        assertEquals(false, result.get("isGoBack"));
        List<?> infos = (List<?>) result.get("imageInfoList");
        assertEquals(info(true, false, List.of()), infos.get(0)); // remote and no student: a class photo
        assertEquals(info(false, true, List.of("s2", "s3")), infos.get(1));
        // The third image, toggled to a class photo, comes back without a bindStudents key, hence
        // info's null.
        assertEquals(info(true, false, null), infos.get(2));

        // isEdit true opens in edit mode; back answers the list with isGoBack true
        answer = host.call(CHANNEL, "bindStudent", args(0, true, image(URL, "s3")));
        screen = host.openedScreen(BindStudentActivity.class).get();
        AppHost.idle();
        assertEquals("保存", ((TextView) screen.findViewById(R.id.bind_student_next)).getText().toString());
        screen.findViewById(R.id.bind_student_navigation_icon).performClick();
        host.returnResult(screen);
        assertEquals(true, ((Map<?, ?>) answer.value).get("isGoBack"));
        assertEquals(List.of(info(false, false, List.of("s3"))), // remote with a student: not one
                ((Map<?, ?>) answer.value).get("imageInfoList"));
    }

    @Test
    public void postedImageKeepsItsLastStudent() {
        AppHost host = AppHost.start();
        // The posted flag is set on the test's own map, and bindStudents stays a mutable list, so
        // the final check can read the screen's edits back from it.
        Map<String, Object> posted = image(null, "s1", "s2");
        posted.put("posted", true);
        host.call(CHANNEL, "bindStudent", args(0, true, posted));
        BindStudentActivity screen = host.openedScreen(BindStudentActivity.class).get();
        AppHost.idle();
        RecyclerView grid = screen.findViewById(R.id.bind_student_list);

        // Unchecking Bob leaves one student, which is allowed without a toast.
        grid.getChildAt(1).performClick();
        assertNull(ShadowToast.getLatestToast());
        // Ann is now the last student on a posted image, so the click is refused with a toast and
        // the cell stays checked.
        grid.getChildAt(0).performClick();
        assertEquals("该照片已上传，无法取消标记", ShadowToast.getTextOfLatestToast());
        assertTrue(((StudentImageViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).isChecked());
        // Reads the list inside the test's own map, so it expects the screen's edit to show there:
        // s2 removed, s1 kept.
        assertEquals(List.of("s1"), posted.get("bindStudents"));
    }

    @Test
    public void deleteLastPageThenAll() {
        AppHost host = AppHost.start();
        // Two local images without students, opened on the last one in edit mode.
        AppHost.Answer answer = host.call(CHANNEL, "bindStudent", args(1, true, image(null), image(null)));
        ActivityController<BindStudentActivity> controller = host.openedScreen(BindStudentActivity.class);
        AppHost.idle();

        // the delete dialog, restored with the screen made again, still deletes
        withText(controller.get().findViewById(R.id.bind_student_layout), "删除").performClick();
        AppHost.idle();
        // Recreating destroys and rebuilds the activity. The dialog must come back from saved
        // state under the same tag for confirmDelete to find it.
        BindStudentActivity screen = controller.recreate().get();
        AppHost.idle();
        confirmDelete(screen);
        // With the last page deleted, the pager falls back to item 0 and the count drops to 1/1.
        assertEquals("1/1", title(screen));
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.bind_student_images)).getCurrentItem());
        // Deleting the only remaining image finishes the screen.
        delete(screen);
        assertTrue(screen.isFinishing());
        host.returnResult(screen);
        // Local images with no students are not class photos, unlike the remote one in the first
        // test. Both come back flagged deleted with empty lists.
        assertEquals(List.of(info(false, true, List.of()), info(false, true, List.of())),
                ((Map<?, ?>) answer.value).get("imageInfoList"));
    }

    @Test
    public void nameTagsAndStudentPhotosWhenMoreThanFit() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the photo
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] photo = Files.readAllBytes(png.toPath());
        // Every path gets the same PNG bytes, with the content length sent up front.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, photo.length);
            exchange.getResponseBody().write(photo);
            exchange.close();
        });
        server.start();
        List<Map<String, Object>> students = new ArrayList<>();
        Map<String, Object> image = image(null);
        for (int i = 0; i < 20; i++) {
            // Map.of is copied into a HashMap so the photo key can be added, for student 0 only.
            Map<String, Object> student = new HashMap<>(Map.of("studentId", "s" + i, "name", "Student " + i));
            if (i == 0) {
                student.put("photo", "http://127.0.0.1:" + server.getAddress().getPort() + "/s0.png");
            }
            students.add(student);
            ((List<String>) image.get("bindStudents")).add("s" + i);
        }
        AppHost host = AppHost.start();
        // Built directly rather than through args(), so the 20-student roster replaces the fixed
        // three.
        host.call(CHANNEL, "bindStudent", Map.of("students", students, "images", new ArrayList<>(List.of(image)),
                "index", 0, "isEdit", false));
        BindStudentActivity screen = host.openedScreen(BindStudentActivity.class).get();
        AppHost.idle();

        // the last tag shown is not the last tag: a gap on both sides
        RecyclerView tags = screen.findViewById(R.id.bind_student_text_list);
        // Only the tags that fit are laid out, so fewer than 20 children exist.
        assertTrue(tags.getChildCount() < 20);
        View lastShown = tags.getChildAt(tags.getChildCount() - 1);
        // With 22 dp as the full gap, each side of the last shown tag gets half of it.
        assertEquals(UiUtils.dipToPx(22) / 2, tags.getLayoutManager().getLeftDecorationWidth(lastShown));
        assertEquals(UiUtils.dipToPx(22) / 2, tags.getLayoutManager().getRightDecorationWidth(lastShown));

        // a cell that showed a photo, bound again to a student without one, shows none
        screen.findViewById(R.id.bind_student_next).performClick();
        AppHost.idle();
        RecyclerView grid = screen.findViewById(R.id.bind_student_list);
        StudentImageViewHolder cell = (StudentImageViewHolder) grid.findViewHolderForAdapterPosition(0);
        // The photo loads over HTTP in the background, so the looper is idled until the drawable
        // arrives, for at most 10 s.
        AppHost.waitFor(() -> cell.imageView.getDrawable() != null);
        ((BindStudentsRecyclerAdapter) grid.getAdapter()).onBindViewHolder(cell, 1);
        AppHost.idle();
        // Student 1 has no photo, so rebinding the same holder must clear the drawable left from
        // student 0.
        assertNull(cell.imageView.getDrawable());
        server.stop(0);
    }

    /**
     * Finds the delete button by its label inside the edit layout. The idle lets the dialog
     * fragment attach before confirmDelete looks it up.
     */
    private static void delete(BindStudentActivity screen) {
        withText(screen.findViewById(R.id.bind_student_layout), "删除").performClick();
        AppHost.idle();
        confirmDelete(screen);
    }

    private static void confirmDelete(BindStudentActivity screen) {
        // The dialog is found by tag, so this works both on a fresh dialog and on one restored
        // after recreation.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DeleteImageDialog");
        dialog.getView().findViewById(R.id.delete_image_dialog_delete).performClick();
        AppHost.idle();
    }

    /**
     * Lists are wrapped in ArrayList because List.of and Map.of are immutable, and the wrapping
     * keeps them mutable. The students s1 Ann, s2 Bob and s3 Cid fix the grid order that the tests
     * click by.
     */
    private static Map<String, Object> args(int index, boolean isEdit, Map<String, Object>... images) {
        return Map.of("students", new ArrayList<>(List.of(Map.of("studentId", "s1", "name", "Ann"),
                        Map.of("studentId", "s2", "name", "Bob"), Map.of("studentId", "s3", "name", "Cid"))),
                "images", new ArrayList<>(List.of(images)), "index", index, "isEdit", isEdit);
    }

    @Before
    public void writeImage() throws Exception {
        // A 4x4 ARGB PNG, used as the local image for path entries and as the body the HTTP server
        // sends.
        png = folder.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A local image, or a remote one when url is given. */
    private Map<String, Object> image(String url, String... students) {
        Map<String, Object> map = new HashMap<>();
        // Exactly one of "path" or "url" is set, and a null url means the local PNG.
        map.put(url == null ? "path" : "url", url == null ? png.getPath() : url);
        map.put("bindStudents", new ArrayList<>(List.of(students)));
        return map;
    }

    /** The map toMap() gives; students null when it has no bindStudents. */
    private static Map<String, Object> info(boolean classPhoto, boolean deleted, List<String> students) {
        // Map.of gives a map that compares equal, by content, to the result maps.
        return students == null ? Map.of("isClassPhoto", classPhoto, "isDeleted", deleted)
                : Map.of("isClassPhoto", classPhoto, "isDeleted", deleted, "bindStudents", students);
    }

    private static String title(BindStudentActivity screen) {
        return ((TextView) screen.findViewById(R.id.bind_student_title)).getText().toString();
    }

    /** The first view under root that shows text. */
    private static View withText(View root, String text) {
        // Searches depth-first, parent before children, and returns null when nothing under root
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is cast to TextView, and only children that are laid out are read.
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
