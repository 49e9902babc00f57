// Stand-in for HMS (Huawei Mobile Services): called with a task's result when it succeeds.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
