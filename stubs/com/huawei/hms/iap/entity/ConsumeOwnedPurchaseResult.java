// Stand-in for HMS (Huawei Mobile Services): the answer that an owned purchase was consumed.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
