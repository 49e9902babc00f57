/*
 * On each login, resolves the channel from the channel_code setting and hands the call to its
 * account adapter. The callback it passes only logs the outcome, so the caller gets no result
 * back.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;

/**
 * Logs in through the account adapter of the channel that the channel_code setting names.
 */
public class Yodo1AccountHelper {

    public void login(Activity activity, boolean autoLogin, int type, String reserved) {
        String code = YSdkUtils.getConfig("channel_code");
        ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter(code);
        // The factory gives null for a code with no loadable channel class; the login is then
        // dropped after this log line.
        if (channel == null) {
            YLog.e("Yodo1AccountHelper", "no channel " + code + " to login, type:" + type);
            return;
        }
        // reserved is passed on as the adapter's String type, and autoLogin passes through
        // unchanged.
        channel.getAccountAdapter().login(activity, autoLogin, reserved, new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String playerSign, String playerId, String displayName) {
                YLog.i("Yodo1AccountHelper", "login success, playerId:" + playerId + " displayName:" + displayName);
            }

            @Override
            public void onFailed(int code, int errorCode, String message) {
                YLog.i("Yodo1AccountHelper", "login failed, code:" + code + " errorCode:" + errorCode + " message:" + message);
            }
        });
    }
}
