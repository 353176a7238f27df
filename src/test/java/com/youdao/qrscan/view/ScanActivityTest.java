package com.youdao.qrscan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youdao.qrscan.camera.CameraManager;
import com.youdao.qrscan.utils.CodeUtils;
import com.youdao.ucourse_teacher.AppHost;
import com.youdao.ucourse_teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Job 9: scanForResult on flutter/qr_login scans one QR code and answers its text. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private static final String CHANNEL = "flutter/qr_login";

    /** A 640x480 NV21 preview frame (the camera's default size) with a 200 px QR code of text in the centre. */
    public static byte[] qrFrame(String text) throws Exception {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) frame[(140 + y) * 640 + 220 + x] = 0;
            }
        }
        return frame;
    }

    /** The screen's preview surface comes up, so its capture fragment opens the camera. */
    public static CaptureFragment surfaceCreated(FragmentActivity screen) {
        CaptureFragment fragment = (CaptureFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fl_my_container);
        fragment.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
        return fragment;
    }

    /** The camera shows the frame again and again (it is taken only when one is asked for) until done. */
    public static void scanUntil(byte[] frame, BooleanSupplier done) throws InterruptedException {
        ShadowCamera camera = shadowOf(CameraManager.get().getCamera());
        AppHost.waitFor(() -> {
            camera.invokePreviewCallback(frame);
            return done.getAsBoolean();
        });
    }

    @Test
    public void scanForResultAnswersTheDecodedText() throws Exception {
        AppHost host = AppHost.start();
        AppHost.Answer answer = host.call(CHANNEL, "scanForResult", null);
        assertEquals("already scanning", host.call(CHANNEL, "scanForResult", null).errorCode);
        ActivityController<ScanActivity> screen = host.openedScreen(ScanActivity.class);
        surfaceCreated(screen.get());

        // A frame without a code is dropped and the next one asked for: the code comes from a later frame.
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        scanUntil(qrFrame("hello qr"), screen.get()::isFinishing);
        assertFalse(answer.answered);
        host.returnResult(screen.get());
        assertEquals("hello qr", answer.value);
        screen.pause();
    }

    @Test
    public void closingAnswersErrorAndAllowsTheNextScan() {
        AppHost host = AppHost.start();
        AppHost.Answer answer = host.call(CHANNEL, "scanForResult", null);
        ActivityController<ScanActivity> screen = host.openedScreen(ScanActivity.class);
        screen.get().onBackPressed();
        screen.pause();
        host.returnResult(screen.get());
        assertEquals("error", answer.errorCode);

        // without an activity the call is answered, so it neither hangs nor blocks the next scan
        host.activity.getFlutterEngine().getPlugins().detachFromActivity();
        assertEquals("no activity", host.call(CHANNEL, "scanForResult", null).errorCode);
        host.activity.getFlutterEngine().getPlugins().attachToActivity(host.activity);

        assertFalse(host.call(CHANNEL, "scanForResult", null).answered);
        host.openedScreen(ScanActivity.class).pause();
    }

    @Test
    public void frameIsTurnedToPortraitAndCroppedToTheScanFrame() throws Exception {
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        CaptureFragment fragment = surfaceCreated(screen.get());
        Bitmap[] seen = new Bitmap[1];
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                seen[0] = bitmap;
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        byte[] frame = qrFrame("mark");
        for (int y = 100; y < 110; y++) {
            Arrays.fill(frame, y * 640 + 190, y * 640 + 200, (byte) 0);
        }
        scanUntil(frame, () -> seen[0] != null);

        // The 320x470 screen's scan frame (200 px square at 60,135) on the 480x640 portrait frame.
        assertEquals(300, seen[0].getWidth());
        assertEquals(273, seen[0].getHeight());
        // Turned clockwise, the mark at (190..199, 100..109) lands at (370..379, 190..199), in the crop at
        // (280..289, 7..16); turned the other way it would land at (10..19, 257..266).
        assertEquals(Color.BLACK, seen[0].getPixel(285, 10));
        assertEquals(Color.WHITE, seen[0].getPixel(15, 260));
        screen.pause();
    }
}
