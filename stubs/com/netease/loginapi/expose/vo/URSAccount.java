// Stand-in for the NetEase URS sign-in SDK's URSAccount: the account a successful login answers with.
package com.netease.loginapi.expose.vo;

public class URSAccount {
    private final String token;

    public URSAccount(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
