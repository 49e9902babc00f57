/*
 * Builds order-server endpoints by appending a path to ops_url, which is read again on each call;
 * an unset ops_url reads as "" and leaves just "/syncOrderInfo".
 */
package com.drateno.android.sdk.ops;

import com.drateno.android.sdk.kit.YSdkUtils;

/**
 * The order server's addresses, under the ops_url setting.
 */
public class Yodo1OPSBuilder {
    private static Yodo1OPSBuilder instance;

    private Yodo1OPSBuilder() {
    }

    public static synchronized Yodo1OPSBuilder getInstance() {
        if (null == instance) {
            instance = new Yodo1OPSBuilder();
        }
        return instance;
    }

    public String syncOrderInfo() {
        return YSdkUtils.getConfig("ops_url") + "/syncOrderInfo";
    }

    public String querySubscriptionsInfo() {
        return YSdkUtils.getConfig("ops_url") + "/querySubscriptionsInfo";
    }
}
