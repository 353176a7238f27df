/*
 * Drives the scan login screen end to end. open() registers a Dart-side handler on the qr_login
 * channel that records each login argument map and replies with the next queued answer. It then
 * calls jumpScanLoginPage with a class, section, scan type and student list, and takes the screen
 * that opens. Tests feed QR camera frames or decode results straight to the capture fragment. They
 * check the result texts, the current student, refused codes, skipping, and finishing after the
 * last student. The logins list and answers queue are state shared between the handler and the
 * assertions.
 */
package com.youdao.ucourse_teacher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.youdao.qrscan.view.CaptureFragment;
import com.youdao.qrscan.view.ScanActivityTest;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;
import com.youdao.ucourse_teacher.databinding.ActivityScanLoginBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 10: jumpScanLoginPage on flutter/qr_login logs the students in one after another by QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {
    private static final String CHANNEL = "flutter/qr_login";
    /**
     * Carries code C1 and the location a type 0 scan accepts; the third test shows a type 1 scan
     * refuses it.
     */
    private static final String LIVE_QR = "https://course.example/join?code=C1&location=u-course-pc-interact";

    /** The loginByCode calls Dart got, and Dart's answers to give, in order. */
    private final List<Map<?, ?>> logins = new ArrayList<>();
    /**
     * poll returns null on an empty queue, so a login with nothing queued is answered with a null
     * success value.
     */
    private final Deque<Object> answers = new ArrayDeque<>();

    private ActivityController<ScanLoginActivity> open(int type, String... names) {
        AppHost host = AppHost.start();
        host.dart.setMethodCallHandler(CHANNEL, (call, result) -> {
            // Every call on the channel is recorded, whatever its method name, so the size of
            // logins counts all calls Dart got.
            logins.add((Map<?, ?>) call.arguments);
            result.success(answers.poll());
        });
        List<Map<String, Object>> list = new ArrayList<>();
        // Each name becomes one student, e.g. Ann gives studentId id-Ann, name Ann and an empty
        // photo.
        for (String name : names) {
            list.add(Map.of("studentId", "id-" + name, "name", name, "photo", ""));
        }
        HashMap<String, Object> args = new HashMap<>(Map.of("classId", "c1", "sectionId", "s1", "type", type, "list", list));
        // The jump call must get an answer before the opened screen is looked up.
        assertTrue(host.call(CHANNEL, "jumpScanLoginPage", args).answered);
        return host.openedScreen(ScanLoginActivity.class);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void studentsLogInOneAfterAnother() throws Exception {
        ActivityController<ScanLoginActivity> controller = open(0, "Ann", "Bob");
        ScanLoginActivity screen = controller.get();
        ActivityScanLoginBinding views = screen.getDataBinding();
        assertEquals("Ann", text(views.scanCurrentStudent));
        // A type 0 scan shows the live tips; the third test checks that type 1 shows the other
        // tips.
        assertEquals(screen.getString(R.string.scan_tips_live), text(views.scanCenterTips));
        // The screen's capture surface is created by hand before any frame is fed.
        ScanActivityTest.surfaceCreated(screen);
        // One answer per expected login; 0 is the answer that leads to the success text for each
        // student.
        answers.add(0);
        answers.add(0);

        byte[] frame = ScanActivityTest.qrFrame(LIVE_QR);
        ScanActivityTest.scanUntil(frame, () -> logins.size() == 1);
        // The map combines the code taken from the QR query, the current student's id, and the
        // class, section and type given to open.
        assertEquals(Map.of("code", "C1", "studentId", "id-Ann", "classId", "c1", "sectionId", "s1", "type", 0),
                logins.get(0));
        assertEquals("登录成功", text(views.loginResultText));
        assertEquals("学生：Ann", text(views.loginResultStudent));
        // A success moves the current student on, from Ann to Bob.
        assertEquals("Bob", text(views.scanCurrentStudent));
        // Scanning resumes once the result was shown, and the screen finishes after the last student.
        ScanActivityTest.scanUntil(frame, () -> logins.size() == 2);
        assertEquals("id-Bob", logins.get(1).get("studentId"));
        AppHost.waitFor(screen::isFinishing);
        controller.pause();
    }

    @Test
    public void failureCodesShowTheirTextsAndMoveOn() throws Exception {
        ActivityController<ScanLoginActivity> controller = open(0, "Ann", "Bob", "Cid");
        ScanLoginActivity screen = controller.get();
        ActivityScanLoginBinding views = screen.getDataBinding();
        // The test calls handleDecode on the fragment directly instead of scanning frames, so each
        // case gives exactly one decode and one login.
        CaptureFragment fragment = (CaptureFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fl_my_container);
        // Per the table, the first three answers keep Ann current. 2135 moves to Bob, 2100 shows
        // Bob and moves to Cid, and a non-number keeps Cid.
        Object[][] cases = { // Dart's answer, the text shown, the student then current
                {1024, "二维码已过期，请重试", "Ann"},
                {1027, "二维码已过期，请重试", "Ann"},
                {1025, "二维码已使用", "Ann"},
                {2135, "该学生已在其他设备登录", "Bob"},
                {2100, "学生：Bob", "Cid"},
                {"not a code", "学生：Cid", "Cid"}};
        for (Object[] c : cases) {
            // Exactly one answer is queued per case, matching the one login its decode makes.
            answers.add(c[0]);
            // The Result has no raw bytes or points, and a 1x1 bitmap is enough for the decode
            // path.
            fragment.handleDecode(new Result(LIVE_QR, null, null, BarcodeFormat.QR_CODE),
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            AppHost.idle();
            assertEquals("登录失败", text(views.loginResultText));
            assertEquals(c[1], text(views.loginResultStudent));
            assertEquals(c[2], text(views.scanCurrentStudent));
        }
        // Only the latest toast is read after the loop, so this does not show which case raised
        // it.
        assertEquals("学生不存在", ShadowToast.getTextOfLatestToast());
        // Index 4 is the fifth login, the 2100 row, and it was sent for Bob even though the table
        // shows Cid current afterwards.
        assertEquals("id-Bob", logins.get(4).get("studentId"));
        // The result panel hides itself later, so the test waits for GONE before ending.
        AppHost.waitFor(() -> views.loginResultLayout.getVisibility() == View.GONE);
        controller.pause();
    }

    @Test
    public void otherCodesAreRefusedAndSkipMovesOn() throws Exception {
        ActivityController<ScanLoginActivity> controller = open(1, "Ann", "Bob");
        ScanLoginActivity screen = controller.get();
        ActivityScanLoginBinding views = screen.getDataBinding();
        assertEquals(screen.getString(R.string.scan_tips_exe), text(views.scanCenterTips));
        ScanActivityTest.surfaceCreated(screen);
        // Refused: a live location on a type 1 scan, an unknown host, an empty code, and text that
        // is not a URL.
        String[] refused = {
                LIVE_QR, // the live location on a homework scan
                "https://other.example/?code=C1&location=u-course-web-homework",
                "https://course.example/?code=&location=u-course-web-homework",
                "not a url"};
        // Each refused code shows the dialog, and its button resumes scanning for the next code.
        for (String qr : refused) {
            ScanActivityTest.scanUntil(ScanActivityTest.qrFrame(qr),
                    () -> screen.getSupportFragmentManager().findFragmentByTag(ScanLoginActivity.MY_ALERT_DIALOG_TAG) != null);
            MyAlertDialog dialog = (MyAlertDialog) screen.getSupportFragmentManager()
                    .findFragmentByTag(ScanLoginActivity.MY_ALERT_DIALOG_TAG);
            assertEquals("不支持此二维码", text(dialog.getDialog().findViewById(R.id.content_view)));
            // The dialog button both removes the dialog and lets scanning continue, as the next
            // iteration's scan relies on.
            dialog.getDialog().findViewById(R.id.dialog_button).performClick();
            AppHost.idle();
            assertNull(screen.getSupportFragmentManager().findFragmentByTag(ScanLoginActivity.MY_ALERT_DIALOG_TAG));
        }
        // No refused code reached Dart; only an accepted code makes a login call.
        assertTrue(logins.isEmpty());
        ScanActivityTest.scanUntil(ScanActivityTest.qrFrame(
                "https://course-test.example/?code=C2&location=u-course-web-homework"), () -> logins.size() == 1);
        // The accepted homework code gives code C2 with the first student and type 1.
        assertEquals(Map.of("code", "C2", "studentId", "id-Ann", "classId", "c1", "sectionId", "s1", "type", 1),
                logins.get(0));
        AppHost.waitFor(() -> views.loginResultLayout.getVisibility() == View.GONE);

        // Skipping moves to the next student without a login call. A skip past the last student
        // finishes the screen at once, with no wait.
        views.scanJumpStudent.performClick();
        assertEquals("Bob", text(views.scanCurrentStudent));
        views.scanJumpStudent.performClick();
        assertTrue(screen.isFinishing());
        controller.pause();
    }
}
