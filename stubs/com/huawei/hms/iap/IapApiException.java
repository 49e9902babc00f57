// Stand-in for HMS (Huawei Mobile Services): an in-app purchase failure with its Status.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    private static final long serialVersionUID = 1L;

    public IapApiException(Status status) {
        super(status);
    }

    public Status getStatus() {
        return status;
    }
}
