package com.youdao.my_image_picker.listener;

import android.view.View;

import com.youdao.my_image_picker.media.MediaFile;

public interface MediaItemListener {
    /**
     * A tap on the item itself (not its check box), with its position and file.
     */
    void onItemClick(View v, int position, MediaFile file);

    /**
     * The item at position was selected (true) or unselected (false).
     */
    void onItemCheck(int position, boolean isChecked);
}
