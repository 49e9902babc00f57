// Stand-in for HMS (Huawei Mobile Services): which kind of account sign-in is asked for.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams("default");
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams("game");

    final String kind;

    AccountAuthParams(String kind) {
        this.kind = kind;
    }
}
