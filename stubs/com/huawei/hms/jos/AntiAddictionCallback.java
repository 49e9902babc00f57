// Stand-in for HMS (Huawei Mobile Services): told when anti-addiction makes the game exit.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
