package com.youdao.my_image_picker.video.media;

import android.content.Context;
import android.widget.MediaController;

/**
 * Play/pause, seek bar and times for an IjkVideoView, shown over it when the video is touched.
 * useFastForward adds the rewind and fast-forward buttons.
 */
public class AndroidMediaController extends MediaController {
    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
