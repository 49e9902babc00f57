/*
 * Implements the UI hooks for showing or hiding the games float window and for exiting through the
 * base exit flow. exit reads the player ids stored in SdkConfigHuawei and logs an error when both
 * are empty. In either case it gives the base flow a callback that forwards the code, request code
 * and message to the caller's callback, if one was given.
 */
package com.drateno.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.hms.jos.games.Games;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.basic.SdkConfigHuawei;
import com.drateno.sdk.kit.YLog;

public class UIAdapterHuawei extends UIAdapterBase {
    @Override
    public void showFloatButton(Activity activity, boolean isShow) {
        YLog.i("ChannelAdapterHW", "HW  showFloatButton:" + isShow);
        // isShow selects the buoy client's show or hide call, and the client is fetched from Games
        // for this activity on each call.
        if (isShow) {
            Games.getBuoyClient(activity).showFloatWindow();
        } else {
            Games.getBuoyClient(activity).hideFloatWindow();
        }
    }

    @Override
    public void exit(Activity activity, ChannelSDKCallback callback) {
        String id = SdkConfigHuawei.playId;
        String uid = SdkConfigHuawei.opsUid;
        YLog.i("ChannelAdapterHW", "HW  exit id:" + id + " uid:" + uid);
        // The error is logged only when both ids are null or empty, so a single set id skips this
        // branch.
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(uid)) {
            YLog.e("ChannelAdapterHW", "HW  exit id:" + id + " uid:" + uid);
            super.exit(activity, new ChannelSDKCallback() {
                @Override
                public void onResult(int code, int requestCode, String message) {
                    if (code == 1) {
                        if (callback != null) {
                            callback.onResult(code, requestCode, message);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(code, requestCode, message);
                        }
                    }
                }
            });
            return;
        }
        // This runs when at least one id is set. The result passes through unchanged, and it is
        // dropped when callback is null.
        super.exit(activity, new ChannelSDKCallback() {
            @Override
            public void onResult(int code, int requestCode, String message) {
                if (code == 1) {
                    if (callback != null) {
                        callback.onResult(code, requestCode, message);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(code, requestCode, message);
                    }
                }
            }
        });
    }
}
