// Stand-in for HMS (Huawei Mobile Services): called with a task's exception when it fails.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
