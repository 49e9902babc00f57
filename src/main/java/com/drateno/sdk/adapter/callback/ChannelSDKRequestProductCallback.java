package com.drateno.sdk.adapter.callback;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

/**
 * The orders that a query or a restore has delivered.
 */
public interface ChannelSDKRequestProductCallback {

    void onResult(int code, List<ChannelPayInfo> payInfos);
}
