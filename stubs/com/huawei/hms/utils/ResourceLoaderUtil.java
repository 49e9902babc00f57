// Stand-in for HMS (Huawei Mobile Services): keeps the Context HMS loads resources from.
package com.huawei.hms.utils;

import android.content.Context;

import com.huawei.hms.standin.HmsStandIn;

public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
        HmsStandIn.resourceContext = context;
    }
}
