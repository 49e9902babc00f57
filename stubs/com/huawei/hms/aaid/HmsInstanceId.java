// Stand-in for HMS (Huawei Mobile Services): gives a push token derived from app id, scope and package.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(new Status(907135000, "app id is missing"));
        }
        String text = appId + "/" + scope + "/" + context.getPackageName();
        // The same app id, scope and package always give the same token, unlike HMS, whose token
        // comes from its server.
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
