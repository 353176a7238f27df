// Stand-in for the NetEase NOS upload SDK's CallRet: the outcome of an upload. The http code is 200 on success,
// 404 for a missing file, 500 for an IO error, 0 when canceled; the response is the stored file's path on
// success, else the reason.
package com.netease.cloud.nos.android.core;

public class CallRet {
    private final int httpCode;
    private final String response;

    CallRet(int httpCode, String response) {
        this.httpCode = httpCode;
        this.response = response;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResponse() {
        return response;
    }
}
