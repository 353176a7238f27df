// Stand-in for the NetEase NOS upload SDK's Callback: what WanAccelerator reports, always on the main looper.
package com.netease.cloud.nos.android.core;

public interface Callback {
    void onUploadContextCreate(Object param, String oldUploadContext, String newUploadContext);

    void onProcess(Object param, long current, long total);

    void onSuccess(CallRet ret);

    void onFailure(CallRet ret);

    void onCanceled(CallRet ret);
}
