package com.drateno.sdk.adapter.callback;

/**
 * The outcome of a real-name identification, which the HW channel does not support.
 */
public interface ChannelSDKIndentifyUserCallback {
}
