/*
 * On each call, resolves the channel from channel_code and asks its account adapter to log out.
 * The outcome is only logged, both whether the adapter started the logout and the result its
 * callback reports.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

/**
 * Logs out through the account adapter of the channel that the channel_code setting names.
 */
public class Yodo1UserCenter {

    public void logout(Activity activity) {
        String code = YSdkUtils.getConfig("channel_code");
        ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter(code);
        if (channel == null) {
            YLog.e("Yodo1UserCenter", "no channel " + code + " to logout");
            return;
        }
        // The returned boolean is logged at once as "started"; the callback's result is logged
        // separately whenever the adapter calls it.
        boolean started = channel.getAccountAdapter().logout(activity, new ChannelSDKPayCallback() {
            @Override
            public void onResult(int code, int errorCode, String message) {
                YLog.i("Yodo1UserCenter", "logout result:" + code + " errorCode:" + errorCode);
            }
        });
        YLog.i("Yodo1UserCenter", "logout started:" + started);
    }
}
