/*
 * Connects the Huawei HMS SDK to the app lifecycle for the "HW" channel. On activity create it
 * initialises the game services, with a retry for some failure codes, and checks once for an app
 * update. After a successful init it hides the float window and registers for push. On start it
 * compares the current Huawei player with SessionInfo.playerId and, in offline mode only, logs in
 * again when they differ. Pause and resume hide and show the float window, activity results are
 * routed to the Huawei account and pay adapters, and login and logout reach other SDK classes
 * through reflection.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.push.PushServiceHuawei;

import java.io.Serializable;
import java.lang.reflect.Method;

public class HuaweiChannelAdapter extends BasicAdapterBase {
    /**
     * Kept per adapter instance, so the update dialog appears at most once per instance even
     * though checkVersion runs on every activity create.
     */
    private boolean updateShown = false;
    @Override
    public void onActivityCreate(Activity activity) {
        YLog.i("ChannelAdapterHW","HW onCreate HuaweiApiClient connect.+ checkVersion.");
        // Order matters here: the resource context is set first, then the SDK is initialised, then
        // the update is checked.
        ResourceLoaderUtil.setmContext(activity);
        initHuaweiSdk(activity);
        checkVersion(activity);
    }

    // 检查应用更新，有新版本时只弹出一次更新对话框
    private void checkVersion(final Activity activity) {

        // The check is asynchronous. Its result comes back through onUpdateInfo, and the other
        // three callbacks are ignored.
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new CheckUpdateCallBack() {

            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // The defaults apply when an extra is missing, and these values are only
                    // written to the log.
                    int status =
                            intent.getIntExtra("status", 40005);
                    int rtnCode = intent.getIntExtra("failcause", -1);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // updateShown is set only after showUpdateDialog returns. If the dialog
                    // throws, the flag stays false and a later callback can try again.
                    if (info instanceof ApkUpgradeInfo && !updateShown) {
                        YLog.i("ChannelAdapterHW","There is a new update");
                        try {
                            JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
                            YLog.i("ChannelAdapterHW", "HW  checkUpdatePop success");
                            updateShown = true;
                        } catch (Exception e) {
                            YLog.i("ChannelAdapterHW","HW  checkUpdatePop failed.",e);
                        }

                    }
                    YLog.i("ChannelAdapterHW","onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int responseCode) {

            }

            @Override
            public void onUpdateStoreError(int responseCode) {

            }
        });
    }

    @Override
    public void onActivityStart(final Activity activity) {
        // An empty playerId means no player has been recorded, so the check is skipped.
        if (!"".equals(SessionInfo.playerId)) {
            Task<Player> task = Games.getPlayersClient(activity).getCurrentPlayer();

            task.addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        String id = player.getPlayerId();
                        // TextUtils.equals treats two nulls as equal. A null id against a recorded
                        // "abc" counts as a different player and leads to loginIfNeeded.
                        if (!TextUtils.equals(id, SessionInfo.playerId)) {
                            loginIfNeeded(activity);
                        }
                    }
                });
        }
    }


    @Override
    public void onActivityPause(Activity activity) {
        // The float window is hidden on pause and shown again on resume. If no "HW" channel
        // adapter is registered, nothing happens.
        ChannelAdapterBase base = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (base != null) {
            YLog.i("ChannelAdapterHW","HW showFloatButton.");
            base.getUIAdapter().showFloatButton(activity, false);
        }
    }


    @Override
    public void onActivityRestart(Activity activity) {

    }


    @Override
    public void onActivityResume(Activity activity) {
        ChannelAdapterBase base = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (base != null) {
            YLog.i("ChannelAdapterHW","HW showFloatButton.");
            base.getUIAdapter().showFloatButton(activity, true);
        }
    }


    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {

    }


    @Override
    public void onActivityDestroy(Activity activity) {

    }


    @Override
    public void onActivityBackPressed(Activity activity) {

    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelAdapterBase base = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (base != null) {
            YLog.i("ChannelAdapterHW","HW onActivityResult.account:"+base.getAccountAdapter());
            YLog.i("ChannelAdapterHW","HW onActivityResult.payAdapter:"+base.getPayAdapter());
            // Each result goes to an adapter only if it is the Huawei type. This is how results of
            // resolutions started by handleResolvableException reach the account and pay code.
            if (base.getAccountAdapter() instanceof HuaweiAccountAdapter) {
                ((HuaweiAccountAdapter)base.getAccountAdapter()).onActivityResult(activity,requestCode,resultCode,data);
            }

            if (base.getPayAdapter() instanceof HuaweiPayAdapter) {
                ((HuaweiPayAdapter) base.getPayAdapter()).onPayActivityResult(activity,requestCode,resultCode,data);
            }
        }
    }


    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void onActivityStop(Activity activity) {

    }


    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

    }


    @Override
    public void onApplicationLowMemory(Application application) {

    }


    @Override
    public void onApplicationTrimMemory(Application application, int level) {

    }


    @Override
    public void onApplicationCreate(Application application) {
        // onlineMode is true only when the SDK mode is exactly "online". It is set at application
        // creation and read by loginIfNeeded; until then it is false.
        SessionInfo.onlineMode = "online".equals(YSdkUtils.getSdkMode());
        HuaweiMobileServicesUtil.setApplication(application);
    }


    @Override
    public void onApplicationAttach(Application application, Context base) {

    }

    private void loginIfNeeded(Activity activity) {
        // A new login is started only in offline mode. In online mode a change of player is
        // ignored here.
        if (!SessionInfo.onlineMode) {
            YLog.i("ChannelAdapterHW","HW goLogin directly.newLogin user not equeal beforeOne");
            try {
                Class helperClass = Class.forName("com.drateno.android.sdk.helper.Yodo1AccountHelper");
                // The signature must match exactly (Activity, boolean, int, String), and
                // newInstance needs a no-argument constructor. Any reflection failure is only
                // logged.
                Method login = helperClass.getDeclaredMethod("login", Activity.class, boolean.class, int.class, String.class);
                login.invoke(helperClass.newInstance(), activity, false, 0, "");
            } catch (Exception e) {
                YLog.i("ChannelAdapterHW","BasicAdapterhuawei login   未找到 " , e);
            }
        }
    }

    public static void initHuaweiSdk(final Activity activity) {
        YLog.d("ChannelAdapterHW", "initHWSdk.");
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        // The anti-addiction exit callback logs the user out through the user center.
        AppParams appParams = new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                YLog.d("ChannelAdapterHW","init onExit");
                logoutUser(activity);
            }
        });
        // Init is asynchronous. Either the success listener or the failure listener below reports
        // the outcome.
        Task task = JosApps.getJosAppsClient(activity).init(appParams);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                YLog.d("ChannelAdapterHW", "init success");

                // After success the float window is first hidden, then push is registered.
                ChannelAdapterBase base = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
                if (base != null) {
                    YLog.i("ChannelAdapterHW","init onSuccess HW showFloatButton.");
                    base.getUIAdapter().showFloatButton(activity, false);
                }

                registerPushToken(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.d("ChannelAdapterHW", "init failed, " + e.getMessage());
                // Failures that are not ApiException are only logged.
                if (e instanceof ApiException) {
                    int errorCode = ((ApiException)e).getStatusCode();
                    YLog.d("ChannelAdapterHW", "init failed, ApiException：" + errorCode);
                    // 用户未同意协议导致init失败时，再次调用init
                    if (errorCode == 7401 || (errorCode == 907135003) || (errorCode == 7400)) {
                        YLog.d("ChannelAdapterHW", errorCode + " has reject the protocol");
                        // The retry calls this method again with the same activity, building new
                        // AppParams and listeners. Any other error code ends without a retry.
                        initHuaweiSdk(activity);
                    }
                }
            }
        });
    }

    // 通过反射调用用户中心登出
    private static void logoutUser(Activity a) {
        try {
            // Logout is reached the same way as login: look up the class by name, find the
            // declared method, call it on a new instance, and only log any failure.
            Class userCenterClass = Class.forName("com.drateno.android.sdk.open.Yodo1UserCenter");
            Method logout = userCenterClass.getDeclaredMethod("logout", Activity.class);
            logout.invoke(userCenterClass.newInstance(), a);
        } catch (Exception e) {
            YLog.i("ChannelAdapterHW",e);

        }

    }

    private static void registerPushToken(final Activity activity){
        final String TAG = "ChannelAdapterHW";
        // Turning on push is asynchronous, and its outcome is only logged.
        HmsMessaging.getInstance(activity).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    YLog.i(TAG, "turnOnPush Complete");
                } else {
                    YLog.e(TAG, "turnOnPush failed: ret=" + task.getException().getMessage());
                }
            }
        });

        // The token is fetched on a separate thread because HmsInstanceId.getToken is a blocking
        // call.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The app id comes from the AppGallery Connect config under "client/app_id".
                    String appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
                    YLog.d(TAG, "get token:" + token);
                    // Only a non-empty token is passed to PushServiceHuawei.
                    if(!TextUtils.isEmpty(token)) {
                        PushServiceHuawei.handleToken(activity, token);
                    }
                } catch (ApiException e) {
                    YLog.d(TAG, "get token failed, " + e);
                }
            }
        }.start();
    }


    /**
     * Returns true for a resolvable exception whose resolution has started; its outcome arrives
     * in onActivityResult with reqCode.
     */
    public static boolean handleResolvableException(Activity activity, Exception e, int reqCode) {
        final String TAG = "ChannelAdapterHW";
        // A plain exception that cannot be resolved returns false at once.
        if (e instanceof ResolvableApiException) {
            // Start the resolution.
            ResolvableApiException resolvable = (ResolvableApiException) e;
            try {
                resolvable.startResolutionForResult(activity, reqCode);
            } catch (Exception e1) {
                YLog.i(TAG," checkHMSUpdate", e1);
                // If starting the resolution throws, false is returned as if nothing could be
                // resolved.
                return false;
            }
            return true;
        }
        return false;
    }
}
