/*
 * Handles failure of the purchase intent request created in EnvReadyCallback, and acts only when
 * the error is an IapApiException; other exceptions leave payCallback untouched. Depending on the
 * status code it either launches the status's resolution screen, reports the item as owned and
 * restores it, or fails the pending payment. Each branch that reports to the adapter's payCallback
 * clears it afterwards.
 */
package com.drateno.sdk.basic;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;
import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

class EnvFailureListener implements OnFailureListener {
    final EnvReadyCallback readyCallback;

    EnvFailureListener(EnvReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public void onFailure(Exception e) {
        YLog.d("ChannelAdapterHW", "HW  huawei,Env not ready.");
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            int returnCode = apiException.getStatusCode();
            Status status = apiException.getStatus();
            // A null status yields empty strings, so the log lines and the callback message below
            // still have a value.
            String errorReason = (status == null) ? "" : status.getErrorString();
            String errorMsg = (status == null) ? "" : status.getStatusMessage();

            YLog.d("ChannelAdapterHW", "HW  isEnvReady错误码：" + returnCode);
            YLog.d("ChannelAdapterHW", "HW  isEnvReady错误信息：" + errorReason + errorMsg);
            switch (returnCode) {
                case 60050:
                    if (status != null) {
                        if (status.hasResolution()) {
                            try {
                                // Request code 40001 routes this screen's result to
                                // onPayActivityResult, which then fails the pending payment with
                                // code 103.
                                status.startResolutionForResult(readyCallback.activity, 40001);
                            } catch (Exception exp) {
                                // If the screen cannot be started, the payment fails at once with
                                // code 0 and the status code as errcode.
                                readyCallback.adapter.payCallback.onResult(0, returnCode, errorReason);
                                readyCallback.adapter.payCallback = null;
                            }
                        }
                    }
                    break;
                case 60051:
                    YLog.d("ChannelAdapterHW", "HW  已拥有该商品,进入漏单补单逻辑");
                    if (readyCallback.adapter.payCallback != null) {
                        try {
                            JSONObject mObject = new JSONObject();
                            mObject.put("productId", readyCallback.payInfo.getProductId());
                            mObject.put("token", "alreadyOwned");
                            // Success is reported first, with a JSON body holding productId and
                            // the token alreadyOwned, and payCallback is then cleared; later
                            // results from restoreMissedOrder therefore find payCallback null and
                            // do not reach the caller a second time.
                            readyCallback.adapter.payCallback.onResult(1, 0, mObject.toString());
                        } catch (Exception exp) {
                            YLog.d("ChannelAdapterHW", exp);
                        }

                        readyCallback.adapter.payCallback = null;
                    }

                    readyCallback.adapter.restoreMissedOrder(readyCallback.activity);
                    break;
                case 60055:
                    if (status != null) {
                        if (status.hasResolution()) {
                            try {
                                // Here the request code is 60055 itself, which onPayActivityResult
                                // matches to report code 0 with the activity's result code.
                                status.startResolutionForResult(readyCallback.activity, 60055);
                            } catch (Exception exp) {
                                readyCallback.adapter.payCallback.onResult(0, returnCode, errorReason);
                                readyCallback.adapter.payCallback = null;
                            }
                        }
                    }
                    break;
                default:
                    if (readyCallback.adapter.payCallback != null) {
                        readyCallback.adapter.payCallback.onResult(0, returnCode, errorReason);
                        readyCallback.adapter.payCallback = null;
                    }
                    break;
            }
        }
    }
}
