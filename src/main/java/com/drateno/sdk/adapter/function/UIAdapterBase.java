package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

/**
 * The channel's UI: its float button, and the SDK's own exit, which asks the player whether to
 * quit the game.
 */
public abstract class UIAdapterBase {

    public abstract void showFloatButton(Activity activity, boolean show);

    /**
     * Reports 1 when the player quits, 0 when the player stays.
     */
    public void exit(Activity activity, final ChannelSDKPayCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(1, 0, "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(0, 0, "");
                    }
                })
                .show();
    }
}
