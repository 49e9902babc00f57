// Stand-in for HMS (Huawei Mobile Services): initialises HMS for the game and keeps its callback.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.standin.HmsStandIn;

public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        HmsStandIn.initialised = true;
        HmsStandIn.antiAddiction = params.callback;
        return Task.success(null);
    }
}
