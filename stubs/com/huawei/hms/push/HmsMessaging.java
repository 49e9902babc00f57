// Stand-in for HMS (Huawei Mobile Services): turns push on.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.standin.HmsStandIn;

public class HmsMessaging {
    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        HmsStandIn.pushOn = true;
        return Task.success(null);
    }
}
