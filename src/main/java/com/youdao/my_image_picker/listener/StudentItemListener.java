/*
 * Callback for checking or unchecking a student item at a list position.
 */
package com.youdao.my_image_picker.listener;

public interface StudentItemListener {
    void onItemCheck(int position, String s, boolean isCheck);
}
