// Stand-in for HMS (Huawei Mobile Services): shows or hides the floating game window.
package com.huawei.hms.jos.games.buoy;

import com.huawei.hms.standin.HmsStandIn;

public class BuoyClient {
    public void showFloatWindow() {
        HmsStandIn.floatShown = true;
    }

    public void hideFloatWindow() {
        HmsStandIn.floatShown = false;
    }
}
