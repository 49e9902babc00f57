/*
 * Abstract contract each channel implements for its account features, reached through
 * ChannelAdapterBase.getAccountAdapter. Several methods both return a boolean and take a callback:
 * Yodo1UserCenter treats logout's boolean as whether the logout started, with the outcome coming
 * later through ChannelSDKPayCallback. Login reports through ChannelSDKLoginCallback, and the
 * achievement-steps and cloud-load calls also use ChannelSDKPayCallback.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;

import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.User;

/**
 * The channel's account: login and logout, the player's data, achievements, leaderboards and
 * cloud saves.
 */
public abstract class AccountAdapterBase {

    public abstract boolean hasSupport();

    /**
     * type is a String: Yodo1AccountHelper passes its reserved text here and GameExample passes
     * "".
     */
    public abstract boolean login(Activity activity, boolean autoLogin, String type, ChannelSDKLoginCallback callback);

    public abstract boolean logout(Activity activity, ChannelSDKPayCallback callback);

    public abstract void submitUser(Activity activity, User userInfo);

    public abstract boolean indentifyUser(Activity activity, String type, ChannelSDKIndentifyUserCallback callback);

    public abstract boolean achievementsOpen(Activity activity);

    public abstract boolean achievementsUnlock(Activity activity, String achievementId, int step);

    public abstract boolean updateScore(Activity activity, String lid, long score);

    public abstract boolean openLeaderboards(Activity activity);

    public abstract boolean getAchievementSteps(Activity activity, ChannelSDKPayCallback callback);

    public abstract boolean loadToCloud(Context context, String productId, ChannelSDKPayCallback callback);

    public abstract boolean saveToCloud(Context context, String title, String description);
}
