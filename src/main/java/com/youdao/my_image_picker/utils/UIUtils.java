/*
 * Converts dp values to pixels, either by screen density or by scaling against a 360 by 640
 * reference screen.
 */
package com.youdao.my_image_picker.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.youdao.ucourse_teacher.application.MyApplication;

public class UIUtils {
    public static int dip2px(float dpValue) {
        final float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int resizeDip2px(float dpValue, Context context) {
        float resizeW;
        float resizeH;
        int orientation = context.getResources().getConfiguration().orientation;
        float realHeight = context.getResources().getDisplayMetrics().heightPixels;
        float realWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resizeW = realHeight / 640f;
            resizeH = realWidth / 360f;
        } else {
            resizeW = realWidth / 640f;
            resizeH = realHeight / 360f;
        }
        // Taking the smaller ratio keeps the result within both screen dimensions. Landscape
        // 2400x1080 gives min(3.75, 3) = 3, so 10dp becomes 30. The result is truncated, not
        // rounded.
        return (int) ((double) dpValue * Math.min(resizeW, resizeH));
    }
}
