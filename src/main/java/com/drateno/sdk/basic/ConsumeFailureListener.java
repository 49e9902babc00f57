/*
 * Handles a failed consume of one missed order during replay. When the error is an IapApiException
 * it logs the IAP status code. It still adds the order to the task's replayed list and bumps the
 * static counter on HuaweiPayAdapter. When that counter equals the task's total, it reports the
 * batch: code 1 with the list if anything was added, otherwise code 0 with an empty list.
 */
package com.drateno.sdk.basic;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;
import com.drateno.android.sdk.kit.YLog;

import java.util.Collections;

class ConsumeFailureListener implements OnFailureListener {
    final ConsumeResultCallback resultCallback;

    ConsumeFailureListener(ConsumeResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onFailure(Exception e) {
        YLog.d("ChannelAdapterHW", "HW  消耗型商品消耗掉,consumeOwnedPurchase,status:onFailure:" + resultCallback.task.payInfo.getOrderId());
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            Status status = apiException.getStatus();
            int returnCode = status.getStatusCode();
            YLog.d("ChannelAdapterHW", "HW  consumePurchase faile code:" + returnCode);
        }

        // The order counts as replayed even though the consume failed, because
        // ConsumeResultCallback only starts a consume after the server answered code 1.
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
