/*
 * Returns the device brand, model and product straight from the android.os.Build constants.
 */
package com.youdao.ucourse_teacher.utils;

import android.os.Build;

public class SystemHelper {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemProduct() {
        return Build.PRODUCT;
    }
}
