/*
 * Callback for a tap on a video item; it receives the tapped view, its position and its VideoInfo.
 */
package com.youdao.my_image_picker.adapter;

import android.view.View;

import com.youdao.my_image_picker.media.VideoInfo;

public interface OnVideoItemClickListener {
    void onClick(View v, int position, VideoInfo videoInfo);
}
