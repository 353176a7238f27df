package com.youdao.qrscan.utils;

import android.graphics.Bitmap;

/**
 * Result keys and the callback of a scan.
 */
public class CodeUtils {

    /**
     * Intent extra: RESULT_SUCCESS or RESULT_FAILED.
     */
    public static final String RESULT_TYPE = "result_type";
    /**
     * Intent extra: the decoded text.
     */
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    /**
     * Receives the outcome of a decoded camera frame.
     */
    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }
}
