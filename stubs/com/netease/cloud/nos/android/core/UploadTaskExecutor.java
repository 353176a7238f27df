// Stand-in for the NetEase NOS upload SDK's UploadTaskExecutor: the handle of one running upload.
package com.netease.cloud.nos.android.core;

public class UploadTaskExecutor {
    private volatile boolean canceled;

    UploadTaskExecutor() {
    }

    /**
     * The upload stops before its next chunk and reports onCanceled; its upload context keeps the bytes
     * written so far.
     */
    public void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }
}
