// Stand-in for the NetEase URS sign-in SDK's NEConfig: the token and app id of the local sign-in made by
// URSdk.vertifySmsCode (both null before the first login; the app id is made once, at the first login).
package com.netease.loginapi;

import java.util.UUID;

public class NEConfig {
    private static String token;
    private static String id;

    public static synchronized String getToken() {
        return token;
    }

    public static synchronized String getId() {
        return id;
    }

    static synchronized void login(String newToken) {
        token = newToken;
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
    }

    static synchronized void logout() {
        token = null;
        id = null;
    }
}
