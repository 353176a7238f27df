/*
 * Plain holder for an image's local path, uploaded url, class-photo flag and bound students, built
 * from arguments or from a loosely typed map.
 */
package com.youdao.my_image_picker.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageData {
    public ImageData(String path, String url) {
        this.path = path;
        this.url = url;
    }

    /**
     * The given list is stored by reference, so later changes to it show here, and a null argument
     * is kept as null.
     */
    public ImageData(String path, String url, boolean isClassPhoto, List<String> bindStudents) {
        this.path = path;
        this.url = url;
        this.isClassPhoto = isClassPhoto;
        this.bindStudents = bindStudents;
    }

    /**
     * Field initializers run before this body, so bindStudents starts as an empty list and stays
     * so unless the map holds a List. A missing isClassPhoto key leaves false, and a value of the
     * wrong type throws ClassCastException.
     */
    public ImageData(Map<String, Object> map) {
        path = (String) map.get("path");
        url = (String) map.get("url");
        if (map.get("isClassPhoto") != null) {
            isClassPhoto = (Boolean) map.get("isClassPhoto");
        }
        if (map.get("bindStudents") instanceof List) {
            bindStudents = (List<String>) map.get("bindStudents");
        }
    }

    /**
     * 图片本地地址
     */
    private String path;

    /**
     * 图片实际地址
     */
    private String url;

    /**
     * 绑定的学生
     */
    private List<String> bindStudents = new ArrayList<>();

    /**
     * 是否班级
     */
    private boolean isClassPhoto;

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

    public boolean isClassPhoto() {
        return isClassPhoto;
    }

    public void setClassPhoto(boolean classPhoto) {
        isClassPhoto = classPhoto;
    }

    public List<String> getBindStudents() {
        return bindStudents;
    }

    public void setBindStudents(List<String> bindStudents) {
        this.bindStudents = bindStudents;
    }
}
