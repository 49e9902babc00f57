/*
 * Implements the Huawei UI functions. The float window is switched through the game buoy client,
 * and exit goes to the base exit with a callback that forwards the result.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.hms.jos.games.Games;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;

public class HuaweiUiAdapter extends UIAdapterBase {
    @Override
    public void showFloatButton(Activity activity, boolean show) {
        YLog.i("ChannelAdapterHW","HW  showFloatButton:"+show);
        // true shows the floating window and false hides it. The channel adapter calls this on
        // resume, pause and init.
        if (show) {
            Games.getBuoyClient(activity).showFloatWindow();
        } else {
            Games.getBuoyClient(activity).hideFloatWindow();
        }
    }

    @Override
    public void exit(final Activity activity, final ChannelSDKPayCallback payCallback) {
        String id = SessionInfo.playerId;
        String uid = SessionInfo.playerUid;
        YLog.i("ChannelAdapterHW","HW  exit id:"+id+" uid:"+uid);
        // When both ids are empty, the exit is also logged at error level. In either case the
        // wrapper forwards the result only if payCallback is not null.
        if (TextUtils.isEmpty(id) && (TextUtils.isEmpty(uid))) {
            YLog.e("ChannelAdapterHW","HW  exit id:"+ id+" uid:"+uid);
            super.exit(activity, new ChannelSDKPayCallback() {
                @Override
                public void onResult(int code, int state, String result) {

                    if (payCallback != null) {
                        payCallback.onResult(code,state,result);
                    }
                }
            });
        } else {
            super.exit(activity, new ChannelSDKPayCallback() {
                @Override
                public void onResult(int code, int state, String result) {

                    if (payCallback != null) {
                        payCallback.onResult(code,state,result);
                    }
                }
            });
        }
    }
}
