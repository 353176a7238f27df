package com.youdao.my_image_picker.listener;

import android.view.View;

public interface OnItemClickListener {
    /**
     * A tap on the row at position.
     */
    void onClick(int position, View itemView);
}
