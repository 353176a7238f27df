/*
 * Implements every NOS Callback method with an empty body, so ImageUploadPlugin can subclass it
 * anonymously and override only the outcomes it needs.
 */
package com.youdao.ucourse_teacher.plugin.upload;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;

public class UploadCallBack implements Callback {
    @Override
    public void onUploadContextCreate(Object context, String oldUploadContext,
                                      String newUploadContext) {
    }

    @Override
    public void onProcess(Object context, long byteWritten, long byteAll) {
    }

    @Override
    public void onSuccess(CallRet ret) {
    }

    @Override
    public void onFailure(CallRet ret) {
    }

    @Override
    public void onCanceled(CallRet ret) {
    }
}
