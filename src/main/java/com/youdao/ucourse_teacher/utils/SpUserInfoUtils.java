/*
 * Stores the low-memory-mode flag in the application's private user_info preferences.
 */
package com.youdao.ucourse_teacher.utils;

import android.content.Context;

import com.youdao.ucourse_teacher.application.MyApplication;

/**
 * User settings kept in the application's "user_info" SharedPreferences.
 */
public class SpUserInfoUtils {
    private static final String PREFS_NAME = "user_info";
    private static final String KEY_IS_LOW_MEMORY_MODE = "is_low_memory_mode";

    public static void setIsLowMemoryMode(boolean isLowMemoryMode) {
        // Needs MyApplication.getInstance(), so it must run after the application's onCreate;
        // apply() changes the in-memory value at once and writes to disk later.
        MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_IS_LOW_MEMORY_MODE, isLowMemoryMode)
                .apply();
    }
}
