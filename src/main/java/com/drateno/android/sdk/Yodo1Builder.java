/*
 * Singleton whose one accessor reads game_appkey through YSdkUtils on every call, so nothing is
 * held here and an unset key gives "".
 */
package com.drateno.android.sdk;

import com.drateno.android.sdk.kit.YSdkUtils;

/**
 * The game's identity towards the SDK's servers.
 */
public class Yodo1Builder {
    private static Yodo1Builder instance;

    private Yodo1Builder() {
    }

    public static synchronized Yodo1Builder getInstance() {
        if (null == instance) {
            instance = new Yodo1Builder();
        }
        return instance;
    }

    public String getGameAppkey() {
        return YSdkUtils.getConfig("game_appkey");
    }
}
