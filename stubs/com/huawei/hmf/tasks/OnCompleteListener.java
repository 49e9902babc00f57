// Stand-in for HMS (Huawei Mobile Services): called with a task once it is complete.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
