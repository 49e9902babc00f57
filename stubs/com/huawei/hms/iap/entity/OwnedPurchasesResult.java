// Stand-in for HMS (Huawei Mobile Services): the owned purchases, all on one page.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> itemList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> itemList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.itemList = itemList;
    }

    /**
     * Always null, as every owned purchase comes on one page, while HMS may split them over pages.
     */
    public String getContinuationToken() {
        return null;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public int getReturnCode() {
        return 0;
    }
}
