package com.youdao.qrscan.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.youdao.qrscan.camera.CameraManager;
import com.youdao.qrscan.view.CaptureFragment;
import com.youdao.ucourse_teacher.R;

/**
 * Runs scanning on the main thread: starts the decode thread and the preview, asks the camera for
 * frames, and hands a decoded result to the fragment. One frame is asked for at a time.
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureFragment fragment;
    private final DecodeThread decodeThread;
    private State state;

    private enum State {
        /**
         * A frame is asked for or being decoded.
         */
        PREVIEW,
        /**
         * No frame is asked for: after a result, or paused.
         */
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        decodeThread = new DecodeThread(fragment);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // A result or failure that arrives after pause or quit is dropped.
        if (state != State.PREVIEW) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            Bitmap barcode = message.getData().getParcelable("barcode_bitmap");
            fragment.handleDecode((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Starts asking for frames again, unless a frame is already asked for.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Stops asking for frames; the preview keeps running.
     */
    public void pauseDecode() {
        if (state == State.PREVIEW) {
            state = State.SUCCESS;
        }
    }

    /**
     * Stops the preview and the decode thread, and waits for the thread to end.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
