package com.youdao.qrscan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.youdao.qrscan.utils.ZXingLibrary;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera (the android.hardware.Camera API) and the scan frame. One instance, made by
 * init(Context).
 */
public final class CameraManager {

    /**
     * Top of the scan frame on the screen, in px. Set when the frame is computed (in init).
     */
    public static int FRAME_MARGINTOP;
    /**
     * Height of the scan frame on the screen, in px.
     */
    public static int FRAME_HEIGHT;

    private static CameraManager cameraManager;

    private final int screenWidth;
    private final int screenHeight;
    /**
     * The scan frame in screen coordinates: a centered square 5/8 of the screen width.
     */
    private final Rect framingRect;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    /**
     * Hands one frame to the handler given to requestPreviewFrame, then forgets the handler.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                Message.obtain(previewHandler, previewMessage, previewSize.width, previewSize.height, data)
                        .sendToTarget();
                previewHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        // The screen size comes from ZXingLibrary; read it here when the plugin has not stored it.
        if (ZXingLibrary.getScreenWidth() == 0) {
            ZXingLibrary.initDisplayOpinion(context);
        }
        screenWidth = ZXingLibrary.getScreenWidth();
        screenHeight = ZXingLibrary.getScreenHeight();
        int side = screenWidth * 5 / 8;
        int left = (screenWidth - side) / 2;
        int top = (screenHeight - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
        FRAME_MARGINTOP = top;
        FRAME_HEIGHT = side;
    }

    /**
     * Opens the camera and shows its preview on the holder's surface, turned for portrait.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera to open");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = camera.getParameters().getPreviewSize();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            previewHandler = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame. It is sent to the handler as message what, with the frame
     * bytes in obj and the preview width and height in arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The open camera, or null.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * A source over the part of a frame under the scan frame. Width and height describe the frame
     * as given, which is the preview turned to portrait, so the screen maps onto it directly.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        int left = framingRect.left * width / screenWidth;
        int right = framingRect.right * width / screenWidth;
        int top = framingRect.top * height / screenHeight;
        int bottom = framingRect.bottom * height / screenHeight;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top);
    }
}
