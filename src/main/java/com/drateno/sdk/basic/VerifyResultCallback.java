/*
 * Counts the server reply for one missed non-consumable order in the static
 * HuaweiPayAdapter.returnedCallbacks, and adds the order to the shared verified list only when the
 * code is 1. When the counter equals the batch total, it reports code 1 with the list, or code 0
 * with an empty list. Every reply counts, whatever its code.
 */
package com.drateno.sdk.basic;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

import java.util.Collections;

class VerifyResultCallback implements ChannelSDKPayCallback {
    final MissOrderVerifyTask task;

    VerifyResultCallback(MissOrderVerifyTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int code, int errcode, String message) {
        HuaweiPayAdapter.returnedCallbacks++;
        YLog.e("HW  非消耗型商品消耗掉,notifyOps" + "," + "and size" + task.total + ", listAsyncFlag:" + HuaweiPayAdapter.returnedCallbacks + "  移除该订单信息:" + task.payInfo.getOrderId());
        if (code == 1) {
            task.verified.add(task.payInfo);
        }
        YLog.d("ChannelAdapterHW", "HW  orderVerifyforOPS code:" + code + ", listAsyncFlag:" + HuaweiPayAdapter.returnedCallbacks + "  errorCode:" + errcode);
        if (HuaweiPayAdapter.returnedCallbacks == task.total) {
            YLog.d("ChannelAdapterHW", "HW 漏单补单完毕，共：" + task.verified.size());
            if (!task.verified.isEmpty()) {
                task.callback.onResult(1, task.verified);
            } else {
                task.callback.onResult(0, Collections.emptyList());
            }
        }
    }
}
