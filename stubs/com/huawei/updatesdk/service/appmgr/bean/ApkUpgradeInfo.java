// Stand-in for HMS (Huawei Mobile Services): the published newer version of the app.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int versionCode;

    public ApkUpgradeInfo(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
