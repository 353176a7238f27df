// Stand-in for the NetEase URS sign-in SDK's URSAPI: names the request a callback answers.
package com.netease.loginapi.expose;

public enum URSAPI {
    AQUIRE_SMS_CODE,
    VERTIFY_SMS_CODE,
    CHECK_TOKEN
}
