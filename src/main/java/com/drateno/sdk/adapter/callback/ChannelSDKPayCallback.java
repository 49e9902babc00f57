package com.drateno.sdk.adapter.callback;

/**
 * The outcome of a channel call: a result code, the channel's own error code and a message.
 */
public interface ChannelSDKPayCallback {

    void onResult(int code, int errorCode, String message);
}
