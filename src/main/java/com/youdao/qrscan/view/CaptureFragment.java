package com.youdao.qrscan.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.youdao.qrscan.camera.CameraManager;
import com.youdao.qrscan.decoding.CaptureActivityHandler;
import com.youdao.qrscan.utils.CodeUtils;
import com.youdao.ucourse_teacher.R;

import java.io.IOException;

/**
 * Shows the camera preview and scans it. The camera opens once the preview surface exists and
 * closes in onPause; a decoded code goes to the analyze callback.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {

    private static final String TAG = CaptureFragment.class.getSimpleName();

    private CaptureActivityHandler handler;
    private boolean hasSurface;
    private SurfaceView surfaceView;
    private View fullScreenMask;
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(requireActivity().getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, container, false);
        surfaceView = view.findViewById(R.id.preview_view);
        fullScreenMask = view.findViewById(R.id.full_screen_mask);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            // No camera, or it is in use or not permitted: the screen stays without a preview.
            Log.e(TAG, "open camera failed", e);
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * The handler that decoded frames are reported to; null while the camera is closed.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /**
     * Called with a decoded code; no more frames are asked for until resume().
     */
    public void handleDecode(Result result, Bitmap barcode) {
        if (analyzeCallback == null) {
            return;
        }
        if (result == null || result.getText() == null) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
        }
    }

    /**
     * Stops asking for frames; the preview keeps running.
     */
    public void pause() {
        if (handler != null) {
            handler.pauseDecode();
        }
    }

    /**
     * Asks for frames again.
     */
    public void resume() {
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    /**
     * Shows or hides a dark mask over the whole preview.
     */
    public void enableFullScreenMask(boolean enable) {
        fullScreenMask.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
