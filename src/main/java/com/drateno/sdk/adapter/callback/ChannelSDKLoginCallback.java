package com.drateno.sdk.adapter.callback;

/**
 * The outcome of a channel login.
 */
public interface ChannelSDKLoginCallback {

    void onLogin(String playerSign, String playerId, String displayName);

    void onFailed(int code, int errorCode, String message);
}
