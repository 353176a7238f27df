// Stand-in for the NetEase URS sign-in SDK's LoginOptions: the kind of account a login is for.
package com.netease.loginapi.expose.vo;

public class LoginOptions {
    public enum AccountType {
        MOBILE
    }

    private final AccountType accountType;

    public LoginOptions(AccountType accountType) {
        this.accountType = accountType;
    }
}
