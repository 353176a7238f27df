package com.youdao.my_image_picker.adapter;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Media cell for an image; it adds nothing to the common cell.
 */
public class ImageViewHolder extends MediaViewHolder {
    public ImageViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
