// Stand-in for HMS (Huawei Mobile Services): asks to consume the owned purchase with a token.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setDeveloperChallenge(String developerChallenge) {
        // The stand-in does not check the challenge.
    }
}
