package com.drateno.sdk.adapter.entity;

/**
 * The game's player as the order server knows it.
 */
public class User {
    private String opsUid;

    public String getOpsUid() {
        return opsUid;
    }

    public void setOpsUid(String opsUid) {
        this.opsUid = opsUid;
    }
}
