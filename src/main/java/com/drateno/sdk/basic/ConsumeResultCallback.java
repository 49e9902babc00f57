/*
 * Receives the server verify result for one missed consumable order queued by
 * MissOrderConsumeTask. On code 1 it asks the IAP client to consume the purchase, passing the
 * stored purchase token and the order id as developer challenge. ConsumeSuccessListener or
 * ConsumeFailureListener then does the counting. On any other code it counts the reply itself
 * without adding the order to the replayed list, and reports the batch once the shared counter
 * equals the task's total.
 */
package com.drateno.sdk.basic;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

import java.util.Collections;

class ConsumeResultCallback implements ChannelSDKPayCallback {
    final MissOrderConsumeTask task;

    ConsumeResultCallback(MissOrderConsumeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int code, int errcode, String message) {
        YLog.d("ChannelAdapterHW", "HW  消耗型商品开始消耗,notifyOps:" + task.payInfo.getOrderId() + "  status:" + code);
        if (code == 1) {
            ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            // 传入从支付成功之后返回inAppPurchaseData中解析出的purchaseToken
            req.setPurchaseToken(task.payInfo.getExtra());
            // 传入用于校验该次支付请求返回的合法性的一个业务标识字符串
            req.setDeveloperChallenge(task.payInfo.getOrderId());
            // 消耗已购商品
            Task<ConsumeOwnedPurchaseResult> consume = Iap.getIapClient(task.activity).consumeOwnedPurchase(req);
            // Both listeners receive this callback so they can reach the task's replayed list,
            // total and products callback.
            consume.addOnSuccessListener(new ConsumeSuccessListener(this))
                    .addOnFailureListener(new ConsumeFailureListener(this));
        } else {
            HuaweiPayAdapter.returnedCallbacks++;
            if (HuaweiPayAdapter.returnedCallbacks == task.total) {
                YLog.d("ChannelAdapterHW", "HW 漏单补单完毕，共：" + task.replayed.size());
                if (!task.replayed.isEmpty()) {
                    task.callback.onResult(1, task.replayed);
                } else {
                    task.callback.onResult(0, Collections.emptyList());
                }
            }
        }
    }
}
