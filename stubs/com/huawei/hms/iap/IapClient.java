// Stand-in for HMS (Huawei Mobile Services): in-app purchases against the owned purchases kept in memory.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.standin.HmsStandIn;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IapClient {
    public Task<IsEnvReadyResult> isEnvReady() {
        // Readiness rests only on the flag set by JosAppsClient.init, while HMS also asks HMS Core
        // on the device and checks the signed-in account and its region.
        if (!HmsStandIn.initialised) {
            return Task.failure(new IapApiException(new Status(7018, "HMS is not initialised")));
        }
        return Task.success(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (HmsStandIn.account == null) {
            Intent signIn = new Intent("com.huawei.hms.account.SIGN_IN");
            return Task.failure(new IapApiException(new Status(60050, "no account signed in", signIn)));
        }
        for (String json : HmsStandIn.ownedPurchases.values()) {
            if (Objects.equals(productOf(json), req.getProductId())) {
                return Task.failure(new IapApiException(new Status(60051, "product already owned")));
            }
        }
        // Any product id is accepted here, with no check against the products set up for the app,
        // which HMS does make.
        Intent cashier = new Intent("com.huawei.hms.iap.CASHIER");
        cashier.putExtra("productId", req.getProductId());
        cashier.putExtra("priceType", req.getPriceType());
        cashier.putExtra("developerPayload", req.getDeveloperPayload());
        return Task.success(new PurchaseIntentResult(new Status(0, "success", cashier)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, String> entry : HmsStandIn.ownedPurchases.entrySet()) {
            Integer type = HmsStandIn.ownedPriceTypes.get(entry.getKey());
            if (type != null && type == req.getPriceType()) {
                data.add(entry.getValue());
                items.add(productOf(entry.getValue()));
            }
        }
        return Task.success(new OwnedPurchasesResult(data, items));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        String token = req.getPurchaseToken();
        // Any owned purchase is consumed here, whatever its price type, while HMS consumes only
        // consumables.
        if (token == null || HmsStandIn.ownedPurchases.remove(token) == null) {
            return Task.failure(new IapApiException(new Status(60052, "no owned purchase with that token")));
        }
        HmsStandIn.ownedPriceTypes.remove(token);
        return Task.success(new ConsumeOwnedPurchaseResult());
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(-1, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    private static String productOf(String json) {
        try {
            return new InAppPurchaseData(json).getProductId();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
