package com.youdao.my_image_picker.data;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.youdao.my_image_picker.MediaManager;
import com.youdao.my_image_picker.media.ImageScanner;
import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.my_image_picker.media.MediaFolder;
import com.youdao.my_image_picker.media.VideoScanner;
import com.youdao.my_image_picker.utils.MediaHandler;
import com.youdao.my_image_picker.view.ImagePickActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Media folders of the picker, shared by its fragments through the activity scope. Index 0 is the
 * all-media folder, then one folder per bucket, newest first. All folders hold the same MediaFile
 * instances, so a file selected in one folder shows as selected in the others.
 */
public class AlbumDataViewModel extends ViewModel {

    public enum LoadMediaFiles {
        ImageAndVideo, Image, Video
    }

    /**
     * Bucket ids come from MediaStore; this one stands for the all-media folder.
     */
    private static final int ALL_MEDIA_FOLDER_ID = -1;

    private final MutableLiveData<List<MediaFolder>> mediaFoldersLiveData = new MutableLiveData<>();

    public LiveData<List<MediaFolder>> getMediaFoldersLiveData() {
        return mediaFoldersLiveData;
    }

    /**
     * Scans MediaStore on a background thread with the context given to MediaManager.init and
     * posts the folders. With no readable media the list is empty.
     */
    public void loadMediaData(LoadMediaFiles loadMediaFiles) {
        Context context = MediaManager.getInstance().getContext();
        new Thread(() -> {
            List<MediaFile> allMedia = new ArrayList<>();
            if (loadMediaFiles != LoadMediaFiles.Video) {
                allMedia.addAll(new ImageScanner(context).queryMedia());
            }
            if (loadMediaFiles != LoadMediaFiles.Image) {
                allMedia.addAll(new VideoScanner(context).queryMedia());
            }
            MediaHandler.removeFileCanNotRead(allMedia);
            // Sorts allMedia in place, newest first, and groups the same instances by bucket.
            List<MediaFolder<MediaFile>> bucketFolders = MediaHandler.getMediaFolder(allMedia);

            List<MediaFolder> folders = new ArrayList<>();
            if (!allMedia.isEmpty()) {
                MediaFolder<MediaFile> allMediaFolder = new MediaFolder<>();
                allMediaFolder.setFolderId(ALL_MEDIA_FOLDER_ID);
                allMediaFolder.setFolderName(ImagePickActivity.ALL_MEDIA_FOLDER_NAME);
                allMediaFolder.setFolderCover(allMedia.get(0));
                allMediaFolder.setUpdateToken(allMedia.get(0).getDateToken());
                allMediaFolder.setMediaFiles(allMedia);
                folders.add(allMediaFolder);
            }
            folders.addAll(bucketFolders);
            mediaFoldersLiveData.postValue(folders);
        }, "AlbumDataLoader").start();
    }
}
