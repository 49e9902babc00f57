/*
 * Shared static settings for the Huawei channel: log tag, channel code, online-mode flag and
 * stored ids, read and written by the basic adapter.
 */
package com.drateno.sdk.basic;

public class SdkConfigHuawei {

    public static final String TAG = "ChannelAdapterHW";
    public static final String CHANNEL_CODE = "HW";
	public static boolean ONLINE_NETWORK = false;
	public static String trasactionId = "";
	public static String playId = "";
	public static String opsUid = "";
}
