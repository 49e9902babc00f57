// Stand-in for HMS (Huawei Mobile Services): the answer that the purchase environment is ready.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
