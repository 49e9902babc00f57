/*
 * Logs the HMS push token it is given and stores it in shared preferences under hms_push_token,
 * where other code can read it back.
 */
package com.drateno.sdk.push;

import android.content.Context;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;

/**
 * Receives the device's HMS push token.
 */
public class PushServiceHuawei {

    public static void handleToken(Context context, String token) {
        YLog.i("ChannelAdapterHW", "HW push token:" + token);
        YSharedPreferences.put(context, "hms_push_token", token);
    }
}
