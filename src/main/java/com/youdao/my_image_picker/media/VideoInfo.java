package com.youdao.my_image_picker.media;

/**
 * A video with its duration in milliseconds from MediaStore.
 */
public class VideoInfo extends MediaFile {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
