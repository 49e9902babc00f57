package com.drateno.sdk.adapter.constants;

/**
 * Price types of the channel's products after consumable (0) and non-consumable (1).
 */
public enum SkuType {
    Auto_Subscription(2);

    private final int value;

    SkuType(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
