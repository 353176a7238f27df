// Stand-in for the NetEase URS sign-in SDK's URSAPICallback: the answer to a URSdk request.
package com.netease.loginapi.expose;

public interface URSAPICallback {
    void onSuccess(URSAPI api, Object data, Object tag);

    void onError(URSAPI api, int resultCode, int errorCode, Object data, Object tag);
}
