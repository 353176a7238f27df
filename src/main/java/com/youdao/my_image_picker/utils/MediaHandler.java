/*
 * Orders and groups scanned media for display. sortMediaFiles sorts a list in place by date taken,
 * newest first. getMediaFolder sorts with it, skips files that cannot be read on disk, buckets the
 * rest by folder id and sorts the folders by their newest file. removeFileCanNotRead drops
 * unreadable files from a list in place. sortMediaFiles and removeFileCanNotRead return the list
 * they were given, or a new empty list for null.
 */
package com.youdao.my_image_picker.utils;

import com.youdao.my_image_picker.media.MediaFile;
import com.youdao.my_image_picker.media.MediaFolder;
import com.youdao.ucourse_teacher.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaHandler {
    /**
     * sort
     *
     * @param mediaFiles list of img list
     * @return img list
     */
    public static <T extends MediaFile> List<T> sortMediaFiles(List<T> mediaFiles) {
        if (mediaFiles == null) {
            return new ArrayList<>();
        }

        /*
         * sort
         */
        Collections.sort(mediaFiles, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile o1, MediaFile o2) {
                // Returns -1 when o1 is newer, so later dates come first. Items with equal dates
                // keep their relative order because Collections.sort is stable.
                if (o1.getDateToken() > o2.getDateToken()) {
                    return -1;
                } else if (o1.getDateToken() < o2.getDateToken()) {
                    return 1;
                }
                return 0;
            }
        });
        return mediaFiles;
    }

    /**
     * classify with folder
     *
     * @param mediaFiles  list of all img
     * @return group list
     */
    public static <T extends MediaFile> List<MediaFolder<T>> getMediaFolder(List<T> mediaFiles) {
        Map<Integer, MediaFolder> groupMap = new HashMap<>();

        // Sorting first makes the first file seen in each folder its newest, and that file becomes
        // the folder's cover and update token. It also keeps each folder's list newest first.
        // Example: dates 300 in A, 200 in B and 100 in A give A with cover 300 and files [300,
        // 100], then B with cover 200.
        List<T> fileList = sortMediaFiles(mediaFiles);
        if (fileList != null && !fileList.isEmpty()) {
            for (T mediaFile : fileList) {
                String filePath = mediaFile.getPath();
                if (fileCanRead(filePath)) {
                    int bucketId = mediaFile.getFolderId();
                    MediaFolder folderInfo = groupMap.get(bucketId);
                    if (folderInfo == null) {
                        folderInfo = new MediaFolder();
                        folderInfo.setFolderCover(mediaFile);
                        folderInfo.setFolderId(mediaFile.getFolderId());
                        folderInfo.setFolderName(mediaFile.getFolderName());
                        folderInfo.setUpdateToken(mediaFile.getDateToken());
                    }
                    List<T> temp = folderInfo.getMediaFiles();
                    temp.add(mediaFile);
                    folderInfo.setMediaFiles(temp);
                    groupMap.put(bucketId, folderInfo);
                } else {
                    LogHelper.w("MediaHandler", "Image File Not Exists or can not read: " + filePath);
                }
            }
        }

        List<MediaFolder<T>> folderList = new ArrayList<>();
        // HashMap iteration order is unspecified. The sort below fixes the final order, and
        // folders with equal tokens stay in map order.
        for (int folderId : groupMap.keySet()) {
            folderList.add((MediaFolder<T>) groupMap.get(folderId));
        }

        /*
         * sort
         */
        Collections.sort(folderList, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder o1, MediaFolder o2) {
                if (o1.getUpdateToken() > o2.getUpdateToken()) {
                    return -1;
                } else if (o1.getUpdateToken() < o2.getUpdateToken()) {
                    return 1;
                }
                return 0;
            }
        });

        return folderList;
    }

    public static <T extends MediaFile> List<T> removeFileCanNotRead(List<T> mediaFiles) {
        if (mediaFiles == null) {
            return new ArrayList<>();
        }
        // Removing through the iterator avoids ConcurrentModificationException; the caller's own
        // list is changed.
        Iterator<T> it = mediaFiles.iterator();
        while (it.hasNext()) {
            MediaFile mediaFile = it.next();
            String filePath = mediaFile.getPath();
            if (!fileCanRead(filePath)) {
                it.remove();
            }
        }
        return mediaFiles;
    }

    /**
     * A null path makes the File constructor throw NullPointerException, which is caught here and
     * reported as unreadable.
     */
    private static boolean fileCanRead(String filePath) {
        boolean canOpen = false;
        try {
            File file = new File(filePath);
            if (file.exists() && file.canRead()) {
                canOpen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canOpen;
    }
}
