/*
 * Reads display metrics, either from the given context or from the application instance, for
 * screen pixel sizes and dip-to-pixel conversion.
 */
package com.youdao.ucourse_teacher.utils;

import android.content.Context;

import com.youdao.ucourse_teacher.application.MyApplication;

/**
 * Screen values. The methods without a Context read the application's resources.
 */
public class UiUtils {

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static int getScreenDensityDpi() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
    }

    public static int dipToPx(int dip) {
        // Rounds to the nearest pixel. Example: 3 dip at density 2.75 gives 8.25 + 0.5 = 8.75,
        // which truncates to 8.
        return (int) (dip * getScreenDensity() + 0.5f);
    }
}
