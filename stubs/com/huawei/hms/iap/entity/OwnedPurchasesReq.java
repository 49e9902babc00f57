// Stand-in for HMS (Huawei Mobile Services): asks for the owned purchases of one price type.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setContinuationToken(String continuationToken) {
        // All owned purchases come on one page, so there is no next page to ask for.
    }
}
