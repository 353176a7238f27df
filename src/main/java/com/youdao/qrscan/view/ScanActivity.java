package com.youdao.qrscan.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.youdao.qrscan.utils.CodeUtils;
import com.youdao.ucourse_teacher.R;

/**
 * Scans one code and finishes with it: RESULT_OK with the extras result_type (RESULT_SUCCESS or
 * RESULT_FAILED) and result_string. Back finishes with RESULT_CANCELED.
 */
public class ScanActivity extends FragmentActivity {

    protected CaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScanContentView();
        captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    /**
     * Sets the content view; it must hold the FrameLayout fl_my_container for the capture fragment.
     */
    protected void setScanContentView() {
        setContentView(R.layout.activity_scan);
    }

    private final CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            finishWithResult(CodeUtils.RESULT_SUCCESS, result);
        }

        @Override
        public void onAnalyzeFailed() {
            finishWithResult(CodeUtils.RESULT_FAILED, "");
        }
    };

    private void finishWithResult(int resultType, String result) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, resultType);
        bundle.putString(CodeUtils.RESULT_STRING, result);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
