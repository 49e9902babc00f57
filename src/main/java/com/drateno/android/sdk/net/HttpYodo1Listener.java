package com.drateno.android.sdk.net;

import org.json.JSONObject;

/**
 * The answer to a request of Yodo1HttpManage, given on the main thread.
 */
public interface HttpYodo1Listener {

    void onSuccess(int code, String msg, JSONObject json);

    void onFailure(int code, String msg);
}
