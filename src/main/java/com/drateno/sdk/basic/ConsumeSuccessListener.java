/*
 * Handles a successful consume of one missed order. It adds the order to the task's replayed list
 * and increments HuaweiPayAdapter.returnedCallbacks. When the counter equals the task's total, it
 * reports the batch: code 1 with the list, or code 0 with an empty list if nothing was added. It
 * mirrors ConsumeFailureListener, which also adds the order.
 */
package com.drateno.sdk.basic;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.drateno.android.sdk.kit.YLog;

import java.util.Collections;

class ConsumeSuccessListener implements OnSuccessListener<ConsumeOwnedPurchaseResult> {
    final ConsumeResultCallback resultCallback;

    ConsumeSuccessListener(ConsumeResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(ConsumeOwnedPurchaseResult result) {
        YLog.d("ChannelAdapterHW", "HW  消耗型商品消耗掉,consumeOwnedPurchase,status:onSuccess:" + resultCallback.task.payInfo.getOrderId());
        resultCallback.task.replayed.add(resultCallback.task.payInfo);

        HuaweiPayAdapter.returnedCallbacks++;
        if (HuaweiPayAdapter.returnedCallbacks == resultCallback.task.total) {
            YLog.d("ChannelAdapterHW", "HW 漏单补单完毕，共：" + resultCallback.task.replayed.size());
            if (!resultCallback.task.replayed.isEmpty()) {
                resultCallback.task.callback.onResult(1, resultCallback.task.replayed);
            } else {
                resultCallback.task.callback.onResult(0, Collections.emptyList());
            }
        }
    }
}
