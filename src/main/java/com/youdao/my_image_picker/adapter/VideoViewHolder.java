/*
 * Extends the picker grid cell with a text view for the video duration, keeping the inherited
 * check box and mask behavior.
 */
package com.youdao.my_image_picker.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.youdao.ucourse_teacher.R;

public class VideoViewHolder extends MediaViewHolder {
    public TextView durationTextView;

    public VideoViewHolder(@NonNull View itemView) {
        super(itemView);
        durationTextView = itemView.findViewById(R.id.item_duration_text);
    }
}
