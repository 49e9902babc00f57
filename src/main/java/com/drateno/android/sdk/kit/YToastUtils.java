/*
 * Shows msg as a short Toast; call it on the main thread, since Toast needs a Looper.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the player.
 */
public class YToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
