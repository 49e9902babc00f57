/*
 * The non-consumable counterpart of MissOrderConsumeTask. When run on the adapter's handler, it
 * verifies one missed order with the server and passes the reply to VerifyResultCallback, which
 * adds the order to the shared verified list on success. No consume step follows.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;

class MissOrderVerifyTask implements Runnable {
    final HuaweiPayAdapter adapter;
    final Activity activity;
    final ChannelPayInfo payInfo;
    final int total;
    final ArrayList verified;
    final ChannelSDKRequestProductCallback callback;

    MissOrderVerifyTask(HuaweiPayAdapter adapter, Activity activity, ChannelPayInfo payInfo, int total, ArrayList verified, ChannelSDKRequestProductCallback callback) {
        this.adapter = adapter;
        this.activity = activity;
        this.payInfo = payInfo;
        this.total = total;
        this.verified = verified;
        this.callback = callback;
    }

    @Override
    public void run() {
        adapter.verifyOrderWithOps(activity, payInfo.getExtra(), payInfo.getChannelFid(), payInfo.getOrderId(), payInfo.getResponse(), payInfo.isRepeated(), new VerifyResultCallback(this));
    }
}
