/*
 * A delayed job that replayMissOrders posts for one missed consumable order. When the handler runs
 * it, the order goes to verifyOrderWithOps with its stored token, channel id, order id and channel
 * order, and the reply goes to ConsumeResultCallback. Its fields carry what that callback and the
 * consume listeners need to finish the batch: the shared replayed list, the batch size as total,
 * and the products callback.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;

class MissOrderConsumeTask implements Runnable {
    final HuaweiPayAdapter adapter;
    final ChannelPayInfo payInfo;
    final Activity activity;
    final ArrayList replayed;
    final int total;
    final ChannelSDKRequestProductCallback callback;

    MissOrderConsumeTask(HuaweiPayAdapter adapter, ChannelPayInfo payInfo, Activity activity, ArrayList replayed, int total, ChannelSDKRequestProductCallback callback) {
        this.adapter = adapter;
        this.payInfo = payInfo;
        this.activity = activity;
        this.replayed = replayed;
        this.total = total;
        this.callback = callback;
    }

    @Override
    public void run() {
        YLog.d("ChannelAdapterHW", "HW 漏单orderVerify,消耗型商品orderId：" + payInfo.getOrderId() + " productId:" + payInfo.getProductId() + " 延时req:" + adapter.delayMillis);
        adapter.verifyOrderWithOps(activity, payInfo.getExtra(), payInfo.getChannelFid(), payInfo.getOrderId(), payInfo.getResponse(), payInfo.isRepeated(), new ConsumeResultCallback(this));
    }
}
