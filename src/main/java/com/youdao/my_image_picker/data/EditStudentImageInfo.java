/*
 * Holds one picked photo or video together with the students it is bound to, as a data-binding
 * observable that can also be serialized. setDataMap fills the fields from a loosely typed map.
 * toMap builds a smaller map holding only the class flag, the deletion flag and the bound
 * students. Path, url, uri, thumbnail and video flag come in through the map but are not written
 * back out. Only setClassPhoto raises a binding notification; the other setters change their
 * fields silently.
 */
package com.youdao.my_image_picker.data;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditStudentImageInfo extends BaseObservable implements Serializable {
    private String path;

    /**
     * 图片实际地址
     */
    private String url;

    /**
     * 视频缩略图
     */
    private String thumbnailUrl;

    /**
     * 图片本地Uri
     */
    private String uri;

    /**
     * 绑定的学生
     */
    private List<String> bindStudents = new ArrayList<>();

    /**
     * 是否班级
     */
    private boolean isClassPhoto;

    private boolean isVideo;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    /**
     * 是否删除
     */
    private boolean isDeleted;
    private boolean isPosted;

    public boolean isPosted() {
        return isPosted;
    }

    public List<String> getBindStudents() {
        return bindStudents;
    }

    public void setBindStudents(List<String> bindStudents) {
        this.bindStudents = bindStudents;
    }

    public boolean isClassPhoto() {
        return isClassPhoto;
    }

    public void setClassPhoto(boolean classPhoto) {
        isClassPhoto = classPhoto;
        // 0 is BR._all: notifies every bound property
        notifyPropertyChanged(0);
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        // A photo counts as a class photo when the flag is set, or when it has an uploaded url but
        // no bound student. For example, url "a.jpg", no students and flag false gives true.
        // Because only the flag controls the check below, that case still sends an empty
        // bindStudents list.
        map.put("isClassPhoto", (!TextUtils.isEmpty(url) && bindStudents.isEmpty()) || isClassPhoto);
        map.put("isDeleted", isDeleted);
        if (!isClassPhoto) {
            map.put("bindStudents", bindStudents);
        }
        return map;
    }

    /**
     * Each present value is cast directly, so a key holding another type throws
     * ClassCastException. A missing boolean key keeps the current field value, while path, url,
     * thumbnailUrl and uri become null when absent. isDeleted is never read from the map.
     */
    public void setDataMap(Map<String, Object> map) {
        path = (String) map.get("path");
        url = (String) map.get("url");
        thumbnailUrl = (String) map.get("thumbnailUrl");
        uri = (String) map.get("uri");
        if (map.get("posted") != null) {
            isPosted = (Boolean) map.get("posted");
        }
        if (map.get("isClassPhoto") != null) {
            isClassPhoto = (Boolean) map.get("isClassPhoto");
        }
        // instanceof also rejects null, so a missing or non-list entry keeps the existing list. A
        // matching list is stored by reference, and its element types are not checked.
        if (map.get("bindStudents") instanceof List) {
            bindStudents = (List<String>) map.get("bindStudents");
        }
        if (map.get("isVideo") != null) {
            isVideo = (Boolean) map.get("isVideo");
        }
    }

}
