// Stand-in for HMS (Huawei Mobile Services): an ApiException whose Status can start a resolving page.
package com.huawei.hms.common;

import android.app.Activity;

import com.huawei.hms.support.api.client.Status;

public class ResolvableApiException extends ApiException {
    private static final long serialVersionUID = 1L;

    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        status.startResolutionForResult(activity, requestCode);
    }
}
