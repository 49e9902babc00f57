// Stand-in for HMS (Huawei Mobile Services): keeps the Application handed to HMS.
package com.huawei.hms.api;

import android.app.Application;

import com.huawei.hms.standin.HmsStandIn;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
        HmsStandIn.application = application;
    }
}
