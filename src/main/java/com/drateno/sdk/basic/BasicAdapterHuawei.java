/*
 * Connects the Huawei mobile and game services to the SDK's lifecycle hooks. Application creation
 * records whether the SDK mode is online and registers the application with HMS. Activity creation
 * initialises the game SDK, checks for an app update and connects the shared API client. The
 * splash screen turns on push and fetches a push token on a background thread. Resume and pause
 * show and hide the channel float button, and activity results go to the Huawei account and pay
 * adapters. Start compares the current player with the stored SdkConfigHuawei.playId, and logout
 * and login are called by reflection.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.drateno.sdk.account.AccountAdapterHuawei;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.sdk.pay.PayAdapterHuawei;
import com.drateno.sdk.push.PushServiceHuawei;

import java.io.Serializable;
import java.lang.reflect.Method;

public class BasicAdapterHuawei extends BasicAdapterBase {

    /**
     * Set once an update dialog has been shown and never reset, so later update callbacks on this
     * instance do not show it again.
     */
    private boolean isShowUpdate = false;

    @Override
    public void onCreateApplication(Application application) {
        String net = Yodo1SdkUtils.getSdkMode();
        // Only the exact string "online" sets the flag; any other value, null included, leaves
        // online mode off, which goLogin depends on.
        SdkConfigHuawei.ONLINE_NETWORK = "online".equals(net);
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public void onCreate(final Activity activity) {

        YLog.i(SdkConfigHuawei.TAG, "HW onCreate HuaweiApiClient connect.+ checkVersion.");
        // 初始化华为Sdk
        initHWSdk(activity);
        AppUpdateClient mAppUpdateClient = JosApps.getAppUpdateClient(activity);
        mAppUpdateClient.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent == null) {
                    return;
                }
                // When the extras are absent, status defaults to 40005 and failcause to -1; both
                // are only logged.
                int status = intent.getIntExtra("status", 40005);
                int rtnCode = intent.getIntExtra("failcause", -1);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");

                // 检查到有新版本
                if (info instanceof ApkUpgradeInfo && !isShowUpdate) {
                    YLog.i(SdkConfigHuawei.TAG, "There is a new update");
                    try {
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        AppUpdateClient mAppUpdateClient = JosApps.getAppUpdateClient(activity);
                        mAppUpdateClient.showUpdateDialog(activity, upgradeInfo, false);
                        YLog.i(SdkConfigHuawei.TAG, "HW  checkUpdatePop success");
                        isShowUpdate = true;
                    } catch (Exception e) {
                        YLog.i(SdkConfigHuawei.TAG, "HW  checkUpdatePop failed.", e);
                    }
                }

                YLog.i(SdkConfigHuawei.TAG, "onUpdateInfo status: " + status + ", rtnCode: "
                        + rtnCode + ", rtnMessage: " + rtnMessage);
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int rtnCode) {
            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        });

        // With a null callback the connection result is not observed here; the call only sets up
        // the shared client in ConnectClientSupport.
        ConnectClientSupport.get().connect(activity, null);
    }

    /**
     * 华为Sdk初始化
     */
    public static void initHWSdk(final Activity activity) {
        YLog.d(SdkConfigHuawei.TAG, "initHWSdk.");
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        // When the anti-addiction check asks the game to exit, the user is logged out through the
        // reflective logout below.
        appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                YLog.d(SdkConfigHuawei.TAG, "init onExit");
                logout(activity);
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                YLog.d(SdkConfigHuawei.TAG, "init success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.d(SdkConfigHuawei.TAG, "init failed, " + e.getMessage());
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    // On status 7401 init is called again with the same activity, with no retry
                    // count, so each further 7401 failure starts another attempt; other failures
                    // are only logged.
                    if (statusCode == 7401) {
                        YLog.d(SdkConfigHuawei.TAG, "7401 has reject the protocol");
                        initHWSdk(activity);
                    }
                }
            }
        });
    }

    // 反射获取Yodo1UserCenter注销登录
    private static void logout(Activity activity) {
        try {
            // The class is found by name at runtime and a new instance is made with its
            // no-argument constructor; if the class or its logout(Activity) is absent, the
            // exception is only logged.
            String interfaceName = "com.drateno.android.sdk.open.Yodo1UserCenter";
            Class<?> clz = Class.forName(interfaceName);
            Method m = clz.getDeclaredMethod("logout", Activity.class);
            m.invoke(clz.newInstance(), activity);
        } catch (Exception e) {
            YLog.i(SdkConfigHuawei.TAG, e);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Uses the channel adapter registered under "HW"; when none is registered the result is
        // ignored.
        ChannelAdapterBase channelAd = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (channelAd != null) {
            YLog.i(SdkConfigHuawei.TAG, "HW onActivityResult.account:" + channelAd.getAccountAdapter());
            YLog.i(SdkConfigHuawei.TAG, "HW onActivityResult.payAdapter:" + channelAd.getPayAdapter());
            // The instanceof checks also skip null adapters, so each of the two adapters receives
            // the result only when it is the Huawei type.
            if (channelAd.getAccountAdapter() instanceof AccountAdapterHuawei) {
                ((AccountAdapterHuawei) channelAd.getAccountAdapter()).onActivityResult(activity, requestCode, resultCode, data);
            }

            if (channelAd.getPayAdapter() instanceof PayAdapterHuawei) {
                ((PayAdapterHuawei) channelAd.getPayAdapter()).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (channelAdapterBase != null) {
            YLog.i(SdkConfigHuawei.TAG, "HW showFloatButton.");
            // The button is shown on resume and hidden again in onPause.
            channelAdapterBase.getUIAdapter().showFloatButton(activity, true);
        }
    }

    @Override
    public void onPause(Activity activity) {
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (channelAdapterBase != null) {
            YLog.i(SdkConfigHuawei.TAG, "HW showFloatButton.");
            channelAdapterBase.getUIAdapter().showFloatButton(activity, false);
        }
    }

    @Override
    public void onStart(final Activity activity) {

        // Runs only once a player id has been stored. The current player is then fetched
        // asynchronously, and a different id triggers goLogin. No failure listener is attached, so
        // a failed fetch does nothing.
        if (!"".equals(SdkConfigHuawei.playId)) {
            PlayersClient playersClient = Games.getPlayersClient(activity);
            playersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player player) {
                    String playId = player.getPlayerId();
                    if (!TextUtils.equals(playId, SdkConfigHuawei.playId)) {
                        goLogin(activity);
                    }
                }
            });
        }
    }

    private void goLogin(Activity activity) {
        // Login runs only when online mode is off; in online mode a player mismatch found by
        // onStart does nothing.
        if (!SdkConfigHuawei.ONLINE_NETWORK) {
            String interfaceName = "com.drateno.android.sdk.helper.Yodo1AccountHelper";
            YLog.i(SdkConfigHuawei.TAG, "HW goLogin directly.newLogin user not equeal beforeOne");
            //反射方式调用
            try {
                Class<?> clz = Class.forName(interfaceName);
                YLog.i(SdkConfigHuawei.TAG, "HW  loginAccount name = " + clz.getName());
                // Looks up login(Activity, boolean, int, String) and calls it on a new instance
                // with false, 0 and an empty string; a missing class or method is logged and
                // ignored.
                Method m = clz.getDeclaredMethod("login", Activity.class, boolean.class, int.class, String.class);
                m.invoke(clz.newInstance(), activity, false, 0, "");
            } catch (Exception e) {
                YLog.i(SdkConfigHuawei.TAG, "BasicAdapterhuawei login   未找到 ", e);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void attachBaseContextApplication(Application application, Context context) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 检测HMS Core是否可以使用
     */
    public static boolean checkHMSUpdate(final Activity context, Exception e, int requestCode) {
        // Returns true only when the error is resolvable and the resolution screen was started;
        // its outcome comes back through onActivityResult with the given requestCode.
        if (e instanceof ResolvableApiException) {
            // 可由用户解决的错误
            ResolvableApiException resolvable = (ResolvableApiException) e;
            try {
                // 显示提示信息
                resolvable.startResolutionForResult(context, requestCode);
            } catch (Exception resolutionError) {
                YLog.i(SdkConfigHuawei.TAG, " checkHMSUpdate", resolutionError);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void splashOnCreate(Activity activity) {
        super.splashOnCreate(activity);
        // Enabling push and fetching the token run independently; the completion listener only
        // logs the outcome.
        HmsMessaging.getInstance(activity).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    YLog.i(SdkConfigHuawei.TAG, "turnOnPush Complete");
                } else {
                    String errMsg = "turnOnPush failed: ret=" + task.getException().getMessage();
                    YLog.e(SdkConfigHuawei.TAG, errMsg);
                }
            }
        });
        getToken(activity);
    }


    private void getToken(final Activity activity) {
        // 获取token
        new Thread() {
            @Override
            public void run() {
                try {
                    // 从agconnect-services.json文件中读取appId
                    String appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id");
                    // 输入token标识"HCM"
                    String tokenScope = "HCM";
                    String token = HmsInstanceId.getInstance(activity).getToken(appId, tokenScope);
                    YLog.d(SdkConfigHuawei.TAG, "get token:" + token);
                    // 判断token是否为空
                    if (!TextUtils.isEmpty(token)) {
                        PushServiceHuawei.sendRegTokenToServer(activity, token);
                    }
                } catch (ApiException e) {
                    YLog.d(SdkConfigHuawei.TAG, "get token failed, " + e);
                }
            }
        }.start();
    }
}
