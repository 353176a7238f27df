/*
 * Decodes camera preview frames into barcodes on the thread whose looper runs this handler, and
 * reports each outcome to the capture fragment's handler. A decode message carries the frame bytes
 * in obj and its width and height in arg1 and arg2, and a quit message stops this looper. Each
 * frame is rotated to portrait, wrapped as a luminance source through CameraManager, binarized and
 * passed to a MultiFormatReader that is set up once with the given hints.
 */
package com.youdao.qrscan.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.youdao.qrscan.camera.CameraManager;
import com.youdao.qrscan.camera.PlanarYUVLuminanceSource;
import com.youdao.qrscan.view.CaptureFragment;
import com.youdao.ucourse_teacher.R;

import java.util.Hashtable;

/**
 * Callback : 识别时的回调处理
 */
final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureFragment fragment;
    private final MultiFormatReader multiFormatReader;

    /**
     * The hints are set once here and apply to every later decode.
     */
    DecodeHandler(CaptureFragment fragment, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Ends the decode thread's message loop; messages still queued are not handled.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;


        // Rotate the frame by 90 degrees for portrait scanning
        byte[] rotatedData = new byte[data.length];
        // Copies width × height luminance bytes rotated clockwise: pixel (x, y) lands at row x,
        // column height - y - 1. For a 4 × 3 frame, pixel (3, 2) goes to 3 × 3 + 3 - 2 - 1 = 9,
        // which is row 3, column 0 once the frame is 3 wide.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        // The luminance source must be built with the rotated dimensions, so width and height
        // trade places.
        int tmp = width; // Here we are swapping
        width = height;
        height = tmp;

        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // Resetting after every attempt, success or not, clears reader state so the next frame
            // starts fresh.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            // The success message carries the Result and a greyscale bitmap of the cropped frame
            // under the key barcode_bitmap.
            Message message = Message.obtain(fragment.getHandler(), R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            //表示没有识读到
            Message message = Message.obtain(fragment.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }

}
