// Stand-in for HMS (Huawei Mobile Services): reads the return code of a page's result Intent.
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", -1);
    }
}
