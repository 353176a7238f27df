// Stand-in for the NetEase URS sign-in SDK (com.netease.loginapi): a plain local sign-in with no server.
// Each request answers on the main looper through the URSAPICallback given to attach():
// - aquireSmsCode(type, phone): a phone that is not 11 digits starting with 1 -> onError 401; otherwise a
//   random 6-digit code is remembered for the phone ("sent") and onSuccess answers.
// - vertifySmsCode(phone, code, options): 401 for an ill-formed phone, 413 when the code is not the one
//   remembered for the phone; otherwise it logs in (a new token, see NEConfig) and answers onSuccess with a
//   URSAccount.
// - requestCheckToken(): onSuccess once logged in, onError 420 before.
// Test hooks: URSdk.lastSmsCode(phone) reads the code "sent" to a phone (null if none); URSdk.failNext(errorCode,
// data) makes the next request answer onError(api, errorCode, errorCode, data, null) instead, e.g.
// failNext(411, "a:1 b:2") for the "send an SMS yourself" answer; URSdk.reset() forgets codes, login and a
// pending failNext (the state is static, so it outlives a test).
package com.netease.loginapi;

import android.os.Handler;
import android.os.Looper;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class URSdk {
    private static final int ERROR_ILL_PHONE = 401;
    private static final int ERROR_WRONG_CODE = 413;
    private static final int ERROR_NOT_LOGGED_IN = 420;

    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static Integer nextErrorCode;
    private static Object nextErrorData;

    private final URSAPICallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private URSdk(URSAPICallback callback) {
        this.callback = callback;
    }

    public static URSdk attach(URSAPICallback callback) {
        return new URSdk(callback);
    }

    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized void failNext(int errorCode, Object data) {
        nextErrorCode = errorCode;
        nextErrorData = data;
    }

    public static synchronized void reset() {
        smsCodes.clear();
        nextErrorCode = null;
        nextErrorData = null;
        NEConfig.logout();
    }

    public void aquireSmsCode(int type, String phone) {
        synchronized (URSdk.class) {
            if (answerInjectedError(URSAPI.AQUIRE_SMS_CODE)) {
                return;
            }
            if (!isPhone(phone)) {
                error(URSAPI.AQUIRE_SMS_CODE, ERROR_ILL_PHONE, "ill-formed phone number: " + phone);
                return;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
        }
        handler.post(() -> callback.onSuccess(URSAPI.AQUIRE_SMS_CODE, null, null));
    }

    public void vertifySmsCode(String phone, String code, LoginOptions options) {
        URSAccount account;
        synchronized (URSdk.class) {
            if (answerInjectedError(URSAPI.VERTIFY_SMS_CODE)) {
                return;
            }
            if (!isPhone(phone)) {
                error(URSAPI.VERTIFY_SMS_CODE, ERROR_ILL_PHONE, "ill-formed phone number: " + phone);
                return;
            }
            if (code == null || !code.equals(smsCodes.get(phone))) {
                error(URSAPI.VERTIFY_SMS_CODE, ERROR_WRONG_CODE, "wrong sms code");
                return;
            }
            // A code logs in once.
            smsCodes.remove(phone);
            NEConfig.login(UUID.randomUUID().toString().replace("-", ""));
            account = new URSAccount(NEConfig.getToken());
        }
        handler.post(() -> callback.onSuccess(URSAPI.VERTIFY_SMS_CODE, account, null));
    }

    public void requestCheckToken() {
        String token;
        synchronized (URSdk.class) {
            if (answerInjectedError(URSAPI.CHECK_TOKEN)) {
                return;
            }
            token = NEConfig.getToken();
            if (token == null) {
                error(URSAPI.CHECK_TOKEN, ERROR_NOT_LOGGED_IN, "not logged in");
                return;
            }
        }
        handler.post(() -> callback.onSuccess(URSAPI.CHECK_TOKEN, token, null));
    }

    private boolean answerInjectedError(URSAPI api) {
        if (nextErrorCode == null) {
            return false;
        }
        error(api, nextErrorCode, nextErrorData);
        nextErrorCode = null;
        nextErrorData = null;
        return true;
    }

    private void error(URSAPI api, int errorCode, Object data) {
        handler.post(() -> callback.onError(api, errorCode, errorCode, data, null));
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
