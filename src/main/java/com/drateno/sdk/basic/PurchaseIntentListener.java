/*
 * Handles the reply to the purchase intent request. A missing result or status fails the payment
 * with code 0. A status with a resolution opens the payment screen with request code 40002, whose
 * result arrives in HuaweiPayAdapter.onPayActivityResult. A status without a resolution fails the
 * payment with its status code and error string.
 */
package com.drateno.sdk.basic;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.drateno.android.sdk.kit.YLog;

class PurchaseIntentListener implements OnSuccessListener<PurchaseIntentResult> {
    final EnvReadyCallback readyCallback;

    PurchaseIntentListener(EnvReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public void onSuccess(PurchaseIntentResult result) {

        // 检查是否获取成功
        if ((result == null) || (result.getStatus() == null)) {
            readyCallback.adapter.payCallback.onResult(0, 0, "");
            readyCallback.adapter.payCallback = null;
        } else {
            Status mStatus = result.getStatus();
            int returnCode = mStatus.getStatusCode();
            String errorMsg = mStatus.getStatusMessage();
            String errorReason = mStatus.getErrorString();
            YLog.d("ChannelAdapterHW", "HW  createPurchaseIntent" + returnCode + errorMsg + errorReason);
            if (mStatus.hasResolution()) {
                try {
                    mStatus.startResolutionForResult(readyCallback.activity, 40002);
                } catch (Exception e) {
                    // payCallback stays set after this report, unlike in the other failure
                    // branches here.
                    readyCallback.adapter.payCallback.onResult(0, returnCode, errorReason);
                }
            } else {
                readyCallback.adapter.payCallback.onResult(0, returnCode, errorReason);
                readyCallback.adapter.payCallback = null;
            }
        }
    }
}
