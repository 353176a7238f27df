package com.youdao.my_image_picker;

import android.content.Context;

import com.youdao.my_image_picker.media.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide picker state: the context media are scanned with, the live selection shared by the
 * picker, preview and bind-student screens, and the list handed to the preview screen.
 */
public class MediaManager {

    private static final MediaManager INSTANCE = new MediaManager();

    private Context context;
    /**
     * Never replaced, only changed, so every screen holding it sees the same selection.
     */
    private final ArrayList<MediaFile> selectedMediaList = new ArrayList<>();
    /**
     * The folder list the preview screen pages through when it opens on a tapped item.
     */
    private final List<MediaFile> tempPreviewMediaFiles = new ArrayList<>();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Null before init and after release.
     */
    public Context getContext() {
        return context;
    }

    public void release() {
        selectedMediaList.clear();
        tempPreviewMediaFiles.clear();
        context = null;
    }

    public ArrayList<MediaFile> getSelectedMediaList() {
        return selectedMediaList;
    }

    public void clearSelectMediaList() {
        selectedMediaList.clear();
    }

    public void setTempPreviewMediaFiles(List<MediaFile> mediaFiles) {
        tempPreviewMediaFiles.clear();
        tempPreviewMediaFiles.addAll(mediaFiles);
    }

    public List<MediaFile> getTempSinglePreviewMediaFiles() {
        return tempPreviewMediaFiles;
    }
}
