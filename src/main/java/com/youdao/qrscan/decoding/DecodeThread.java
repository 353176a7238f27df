/*
 * Runs a looper thread that decodes camera frames for the capture handler. The constructor limits
 * the decode hints to QR codes. run() prepares the looper, builds the DecodeHandler from the
 * fragment and those hints, and then releases the latch that getHandler() waits on.
 */
package com.youdao.qrscan.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.youdao.qrscan.view.CaptureFragment;

import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes frames, through a DecodeHandler on its own looper.
 */
final class DecodeThread extends Thread {

    private final CaptureFragment fragment;
    /**
     * Filled in the constructor before start(), so the new thread sees the finished table when
     * run() builds the DecodeHandler.
     */
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureFragment fragment) {
        this.fragment = fragment;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    /**
     * The decode handler, waiting until the thread has made it.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // The interrupt flag is set again; if the latch has not been released yet, the handler
            // returned can still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(fragment, hints);
        // Counted down only after the handler field is set, so any caller released from await()
        // reads the handler just made.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
