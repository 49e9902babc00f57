/*
 * Runs after the IAP environment check succeeds and starts the actual purchase. It builds a
 * purchase intent for the product's channel id and chooses the price type from the adapter's
 * repeatable flag. The request's success goes to PurchaseIntentListener and its failure to
 * EnvFailureListener; both read this object's adapter, pay info and activity.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

class EnvReadyCallback implements OnSuccessListener<IsEnvReadyResult> {
    final HuaweiPayAdapter adapter;
    final ChannelPayInfo payInfo;
    final Activity activity;

    EnvReadyCallback(HuaweiPayAdapter adapter, ChannelPayInfo payInfo, Activity activity) {
        this.adapter = adapter;
        this.payInfo = payInfo;
        this.activity = activity;
    }

    @Override
    public void onSuccess(IsEnvReadyResult result) {
        YLog.d("ChannelAdapterHW", "HW  huawei,Env is ready.");
        PurchaseIntentReq req = new PurchaseIntentReq();
        // 商品ID
        req.setProductId(payInfo.getChannelFid());
        // PriceType: 0：消耗型商品；1：非消耗型商品；2：订阅型商品
        if (adapter.repeatable == 1) {
            req.setPriceType(0);
        } else {
            req.setPriceType(1);
        }
        // The order id travels as developer payload, so handlePurchaseData can read it back from
        // the purchase data and send it to the server for verification.
        req.setDeveloperPayload(payInfo.getOrderId());
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new PurchaseIntentListener(this))
                .addOnFailureListener(new EnvFailureListener(this));
    }
}
