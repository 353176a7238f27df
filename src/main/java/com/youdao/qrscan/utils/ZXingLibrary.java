package com.youdao.qrscan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Holds the screen size that the scan frame is computed from.
 */
public class ZXingLibrary {

    private static int screenWidth;
    private static int screenHeight;

    /**
     * Stores the screen size in pixels, read from the context's display metrics.
     */
    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Screen width in pixels, 0 before initDisplayOpinion.
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Screen height in pixels, 0 before initDisplayOpinion.
     */
    public static int getScreenHeight() {
        return screenHeight;
    }
}
