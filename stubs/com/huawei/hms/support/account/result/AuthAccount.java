// Stand-in for HMS (Huawei Mobile Services): the account that signed in on the sign-in page.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String displayName;

    public AuthAccount(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getAccountFlag() {
        return 0;
    }

    /**
     * Null here, as are email, code and ID token; HMS returns them when sign-in requested them.
     */
    public String getAccessToken() {
        return null;
    }

    public String getOpenId() {
        return openId;
    }

    public String getEmail() {
        return null;
    }

    public String getAuthorizationCode() {
        return null;
    }

    public String getIdToken() {
        return null;
    }

    @Override
    public String toString() {
        return "AuthAccount{openId=" + openId + ", displayName=" + displayName + "}";
    }
}
