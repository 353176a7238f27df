// Stand-in for the NetEase NOS upload SDK's WanNOSObject: where an upload goes (bucket, object name) and its
// content type and upload token (kept, not checked: there is no server).
package com.netease.cloud.nos.android.core;

public class WanNOSObject {
    private String nosBucketName;
    private String nosObjectName;
    private String contentType;
    private String uploadToken;

    public String getNosBucketName() {
        return nosBucketName;
    }

    public void setNosBucketName(String nosBucketName) {
        this.nosBucketName = nosBucketName;
    }

    public String getNosObjectName() {
        return nosObjectName;
    }

    public void setNosObjectName(String nosObjectName) {
        this.nosObjectName = nosObjectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
