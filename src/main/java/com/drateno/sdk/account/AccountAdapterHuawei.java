/*
 * Adapts a channel account interface to Huawei's account and game services: sign-in, real-name
 * checks, achievements, rankings, cloud saves and logout. Login tries a silent sign-in first and
 * falls back to a sign-in page; the real-name check and the archive picker also start Activities.
 * For these to report back, the host Activity must forward its results to onActivityResult, which
 * dispatches on the request code. Callbacks that must outlive one call are kept in fields. Most
 * methods start asynchronous tasks and return at once, so outcomes arrive only through callbacks
 * or logs.
 */
package com.drateno.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.AchievementsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.jos.games.achievement.Achievement;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.ranking.ScoreSubmissionInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.basic.BasicAdapterHuawei;
import com.drateno.sdk.basic.ConnectClientSupport;
import com.drateno.sdk.basic.SdkConfigHuawei;
import com.drateno.sdk.kit.ToastUtils;
import com.drateno.sdk.kit.YLog;

import java.util.List;

/**
 * Extends AccountAdapterBase, so each overridden method answers one account call from the channel
 * layer. loginService is set by login and later read by logout; the three callback fields hold the
 * login, real-name and archive-load requests until a result arrives through onActivityResult.
 */
public class AccountAdapterHuawei extends AccountAdapterBase {
    /**
     * Request code for the sign-in page that login opens when silent sign-in fails;
     * onActivityResult matches on it to parse the returned account.
     */
    public static final int REQ_CODE_LOGIN = 40000;
    /**
     * Request code for the certification page that indentifyUser opens; its result makes
     * onActivityResult query the certification status again.
     */
    public static final int REQ_CODE_CERT = 40003;
    public static final int REQ_CODE_UPDATE = 40005;

    public AccountAdapterHuawei() {
    }

    /**
     * Stays null until login runs; logout signs out through it and returns false while it is still
     * null.
     */
    public AccountAuthService loginService;
    /**
     * Kept in a field because the sign-in page answers later, through onActivityResult; paths that
     * report success or failure set it back to null.
     */
    private ChannelSDKLoginCallback loginCallback;
    /**
     * Set only when the certification page is launched, so the REQ_CODE_CERT branch of
     * onActivityResult can report to the original caller.
     */
    private ChannelSDKIndentifyUserCallback realNameCallback;
    /**
     * Set by loadToCloud just before the archive list is launched with request code 8040, and read
     * when that result returns.
     */
    private ChannelSDKCallback loadToCloudCallback;

    @Override
    public boolean hasSupport() {
        return true;
    }

    /**
     * Always returns true; the real outcome goes to loginCallback as onLogin or onFailed(0, "").
     * The flow is: silent sign-in, then a player query on success, or the interactive sign-in page
     * when the failure is an ApiException.
     */
    @Override
    public boolean login(Activity activity, boolean autologin, String reserved, ChannelSDKLoginCallback loginCallback) {
        this.loginCallback = loginCallback;

        AccountAuthParamsHelper helper = new AccountAuthParamsHelper(
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        AccountAuthParams params = helper.createParams();
        // A new service is created on each call and kept in the field, because the failure path
        // reuses it for getSignInIntent and logout needs it for signOut.
        loginService = AccountAuthManager.getService(activity, params);
        YLog.i("ChannelAdapterHW", "HW  start login.静默登录方式.");


        // The listeners run when the task completes, so login returns before any callback fires.
        Task<AuthAccount> task = loginService.silentSignIn();
        //检查是否登录
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authHuaweiId) {
                YLog.i("ChannelAdapterHW", "displayName:" + authHuaweiId.getDisplayName());
                YLog.i("ChannelAdapterHW", "accountFlag:" + authHuaweiId.getAccountFlag());
                YLog.i("ChannelAdapterHW", "HW silentSignIn onSuccess.AuthAccount:" + authHuaweiId);

                // A silent sign-in success yields only the account, so the player id and signature
                // are fetched next; those become the login result.
                fetchCurrentPlayerInfo(activity, authHuaweiId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.e("ChannelAdapterHW", e);
                // The SDK is initialised again before the failure is examined, whatever the
                // exception type.
                BasicAdapterHuawei.initHWSdk(activity);
                // When checkHMSUpdate returns true it has taken over the failure, and
                // loginCallback is neither called nor cleared here.
                if (BasicAdapterHuawei.checkHMSUpdate(activity, e, 0)) {
                    return;
                }

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    try {
                        // If the sign-in intent cannot be obtained or started, the catch below
                        // reports the failure instead of leaving the callback pending.
                        Intent intent = loginService.getSignInIntent();
                        // The account comes back later through onActivityResult with
                        // REQ_CODE_LOGIN and is parsed there.
                        activity.startActivityForResult(intent, REQ_CODE_LOGIN);
                        int rtnCode = apiException.getStatusCode();
                        YLog.i("ChannelAdapterHW", "HW signIn failed:" + rtnCode);
                        YLog.i("ChannelAdapterHW", "HW  start login in page.");
                    } catch (Exception e1) {
                        if (AccountAdapterHuawei.this.loginCallback != null) {
                            AccountAdapterHuawei.this.loginCallback.onFailed(0, "");
                        }
                        // Cleared so a later result cannot report a second time to the same
                        // caller.
                        AccountAdapterHuawei.this.loginCallback = null;
                    }
                } else {
                    if (AccountAdapterHuawei.this.loginCallback != null) {
                        AccountAdapterHuawei.this.loginCallback.onFailed(0, "");
                    }
                    AccountAdapterHuawei.this.loginCallback = null;
                }

            }
        });

        return true;
    }

    /**
     * 获取当前用户的登录账号相关信息
     */
    private void fetchCurrentPlayerInfo(Activity activity, AuthAccount signInHuaweiId) {
        // Both the silent and the interactive sign-in paths end here, so this is the one place
        // that turns an account into onLogin or onFailed.
        PlayersClient client = Games.getPlayersClient(activity);
        Task<Player> task = client.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                //使用如下操作，获取到Player信息
                String playerId = player.getPlayerId();
                String playerSign = player.getPlayerSign();
                String displayName = player.getDisplayName();

                YLog.i("ChannelAdapterHW", "HW getPlayerInfo Success, playerID: " + playerId + "  playerSign:" + playerSign + " displayName:" + displayName);
                if (loginCallback != null) {
                    // The player id is stored globally only when a caller is waiting; it is
                    // written before onLogin so that code run from the callback can read it.
                    SdkConfigHuawei.playId = playerId;
                    loginCallback.onLogin(playerSign, playerId, displayName);
                }
                // Cleared on success too, so a second player result does not reach the same
                // caller.
                loginCallback = null;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.i("ChannelAdapterHW", "HW login in failed");
                // The failure path initialises the SDK again, as login's silent-sign-in failure
                // does.
                BasicAdapterHuawei.initHWSdk(activity);
                if (e instanceof ApiException) {
                    int returnCode = ((ApiException) e).getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW getPlayerInfo failed, status: " + returnCode);
                    // Only these two status codes get extra handling, a toast or a log line; every
                    // failure still ends in onFailed below.
                    if (returnCode == 907135003) {
                        ToastUtils.showToast(activity, "当HMS Core (APK)不符合近距离通信服务的版本要求，请手动升级HMS Core (APK)");
                        YLog.i("ChannelAdapterHW", "HW 当HMS Core (APK)不符合近距离通信服务的版本要求，请手动升级HMS Core (APK)");
                    } else if (returnCode == 7018) {
                        YLog.i("ChannelAdapterHW", "getCurrentPlayer APP_STATE_NOT_INIT");
                    }
                }

                // Any failure, ApiException or not, is reported as onFailed(0, "") once the status
                // has been logged.
                if (loginCallback != null) {
                    loginCallback.onFailed(0, "");
                }
                loginCallback = null;
            }
        });

        // This runs right after the listeners are registered and before the player task finishes.
        // The float button is therefore requested even if the player query later fails.
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (channelAdapterBase != null) {
            YLog.i("ChannelAdapterHW", "HW showFloatButton.");
            // The argument true shows the button; logout passes false to hide it.
            channelAdapterBase.getUIAdapter().showFloatButton(activity, true);
        }
    }


    /**
     * Must be called from the host Activity's own onActivityResult. It handles REQ_CODE_LOGIN,
     * REQ_CODE_CERT and 8040 (the archive list) and ignores every other request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.i("ChannelAdapterHW", "HW SignIn Activity : " + activity.getLocalClassName());
        if (requestCode == REQ_CODE_LOGIN) {
            // A missing Intent, for example when the page is backed out of, is reported as a
            // failure with no parsing attempted.
            if (data == null) {
                if (loginCallback != null) {
                    loginCallback.onFailed(0, "");
                }
                YLog.i("ChannelAdapterHW", "HW sign data is null.");
                return;
            }
            // The raw extra is read only for the log; the account itself comes from
            // parseAuthResultFromIntent below.
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            YLog.i("ChannelAdapterHW", "HW SignIn result is：" + jsonSignInResult);

            try {
                // The parse returns a task that is already complete, so isSuccessful can be
                // checked at once with no listener.
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                // On success, control joins the silent-sign-in path in fetchCurrentPlayerInfo,
                // which produces the final onLogin or onFailed.
                if (authAccountTask.isSuccessful()) {
                    //获取帐号信息
                    AuthAccount huaweiAccount = authAccountTask.getResult();
                    YLog.i("ChannelAdapterHW", "HW Sign in success. Sign in result: " + huaweiAccount.getDisplayName());
                    YLog.i("ChannelAdapterHW", "Authorization code received:" + !TextUtils.isEmpty(huaweiAccount.getAuthorizationCode()));
                    YLog.i("ChannelAdapterHW", "idToken received:" + !TextUtils.isEmpty(huaweiAccount.getIdToken()));

                    fetchCurrentPlayerInfo(activity, huaweiAccount);
                } else {
                    /* 若登录失败可通过返回的错误码定位错误原因 */
                    ApiException apiException = (ApiException) authAccountTask.getException();
                    // Assumes the task's exception is an ApiException; any other type, or a parse
                    // error, lands in the catch below and reports a failure.
                    int rtnCode = apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Sign in failed: " + rtnCode);
                    // These two codes only add a log line or a toast; the caller still gets
                    // onFailed(0, "") in every failure case.
                    if (rtnCode == 907135700) {
                        YLog.i("ChannelAdapterHW", "HW 调用网关查询应用scope失败");
                        ToastUtils.showToast(activity, "请检查当前应用是否在华为开发者联盟创建并申请相关服务");
                    } else if (rtnCode == 7400) {
                        YLog.i("ChannelAdapterHW", "HW Sign in JOS_PRIVACY_PROTOCOL_NO_AGREE");
                    }
                    if (loginCallback != null) {
                        loginCallback.onFailed(0, "");
                    }
                    loginCallback = null;

                }
            } catch (Exception e1) {
                YLog.i("ChannelAdapterHW", "HW Failed to convert json from signInResult.");
                if (loginCallback != null) {
                    loginCallback.onFailed(0, "");
                }
                loginCallback = null;

            }

        } else if (requestCode == REQ_CODE_CERT) {
            // Whatever the page returned, the status is queried again instead of reading the
            // result Intent, and the answer goes to the callback indentifyUser stored.
            YLog.i("ChannelAdapterHW", "HW cent 实名回来");
            // A fresh client connection is requested; getPlayerCertificationInfo itself handles a
            // null or disconnected client by reporting (0, 0).
            ConnectClientSupport.get().connect(activity, new ConnectClientSupport.IConnectCallBack() {
                @Override
                public void onResult(HuaweiApiClient huaweiApiClient) {
                    getPlayerCertificationInfo(huaweiApiClient, realNameCallback);
                }
            });
        } else if (requestCode == 8040) {
            // Backing out of the archive list with no data is reported as (0, 0, ""), and the
            // callback is cleared.
            if (data == null) {
                if (loadToCloudCallback != null) {
                    loadToCloudCallback.onResult(0, 0, "");
                }
                loadToCloudCallback = null;
                return;
            }

            // Choosing an existing archive puts its metadata in this extra; the summary is parsed
            // to recover the description text that saveToCloud stored.
            if (data.hasExtra("com.huawei.hms.games.ARCHIVE_METADATA")) {
                YLog.e("ChannelAdapterHW archive ARCHIVE_SELECT.");
                // The metadata Bundle goes to parseSummary unchanged; the archive client resolves
                // it to an ArchiveSummary asynchronously.
                Bundle archiveMetadata = data.getParcelableExtra("com.huawei.hms.games.ARCHIVE_METADATA");
                Task<ArchiveSummary> task = Games.getArchiveClient(activity).parseSummary(archiveMetadata);

                task.addOnSuccessListener(new OnSuccessListener<ArchiveSummary>() {
                    @Override
                    public void onSuccess(ArchiveSummary archiveSummary) {
                        // A null summary reports nothing and leaves loadToCloudCallback set.
                        if (archiveSummary != null) {
                            //存档的描述，用于判断是否用于起
                            String data = archiveSummary.getDescInfo();
                            // The result is 1 with the archive's description as data. Because
                            // saveToCloud writes its data argument as the description, this
                            // returns the saved string without the file name.
                            if (loadToCloudCallback != null) {
                                loadToCloudCallback.onResult(1, 0, data);
                            }
                            loadToCloudCallback = null;
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            YLog.e("ChannelAdapterHW archive statusCode:" + exception.getStatusCode());
                        }

                        if (loadToCloudCallback != null) {
                            loadToCloudCallback.onResult(0, 0, "");
                        }
                        loadToCloudCallback = null;
                    }
                });
            } else if (data.hasExtra("com.huawei.hms.games.ARCHIVE_NEW")) {
                // Choosing to create a new archive reports success with empty data, so the caller
                // starts fresh. When the Intent has neither extra, nothing is reported and the
                // callback stays set.
                YLog.e("ChannelAdapterHW archive ARCHIVE_ADD.");
                if (loadToCloudCallback != null) {
                    loadToCloudCallback.onResult(1, 0, "");
                }
                loadToCloudCallback = null;
            }

        }
    }

    /**
     * Always returns true. After connecting it asks for a certification Intent and picks one of
     * three paths from the status: show a page or dialog, report an error, or read the
     * certification status directly.
     */
    @Override
    public boolean indentifyUser(Activity activity, String reserved, ChannelSDKIndentifyUserCallback realNameCallback) {
        // The connection is asynchronous; realNameCallback may be called from the connect result,
        // the pending result, a dialog, a timer or onActivityResult.
        ConnectClientSupport.get().connect(activity, new ConnectClientSupport.IConnectCallBack() {
            @Override
            public void onResult(HuaweiApiClient huaweiApiClient) {
                // A null client means the connection failed, and the caller gets (0, 0) with an
                // empty info object.
                if (huaweiApiClient == null) {
                    YLog.i("ChannelAdapterHW", "HW ConnectClient null.");
                    if (realNameCallback != null) {
                        realNameCallback.onResult(0, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                    }

                } else {
                    YLog.i("ChannelAdapterHW", "HW ConnectClient success.");
                    // The pending result decides whether the user still needs to certify. The
                    // status code read in the callback picks the branch below.
                    PendingResult<CertificateIntentResult> pendingResult = HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(huaweiApiClient);
                    
                    pendingResult.setResultCallback(new ResultCallback<CertificateIntentResult>() {
                        @Override
                        public void onResult(CertificateIntentResult certificateIntentResult) {
                            // Only 0, 7001 and 7006 are matched by value; every other code falls
                            // through to a direct status query.
                            int returnCode = certificateIntentResult.getStatus().getStatusCode();
                            YLog.i("ChannelAdapterHW", "HW PlayerCertificationInfo StatusCode: " + returnCode);
                            switch (returnCode) {
                                // Status 0 comes with a certification Intent. Whether to launch it
                                // or show a text dialog depends on the installed HMS version,
                                // checked by noHMSSupport.
                                case 0:
                                    //实名信息相应码为0
                                    if (noHMSSupport(activity)) {
                                        //用于低版本HMS不支持实名跳转的情况，实名认证在用户中心实现
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        String msg = "请到\"华为账号-个人信息-实名认证\"页面进行实名认证.";
                                        // Not cancelable, so back presses do not close the dialog;
                                        // only the button or the timer below ends it.
                                        builder.setCancelable(false).setMessage(msg).setTitle(null);
                                        // The single button closes the dialog and reports result 1
                                        // without checking whether the user certified.
                                        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // The timer checks isShowing and returns early when
                                                // the dialog is already gone, so the button and the
                                                // timer do not both report.
                                                if (realNameCallback != null) {
                                                    realNameCallback.onResult(1, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                                                }

                                            }
                                        });
                                        // Declared outside the try so it can be captured, as
                                        // finalDialog, by the timer.
                                        AlertDialog dialog = null;
                                        try {
                                            // create, show or the timer can throw; the catch below
                                            // then reports (0, 0) so the caller is not left
                                            // waiting.
                                            dialog = builder.create();
                                            dialog.setCanceledOnTouchOutside(false);
                                            Button button_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                            if (button_no == null) {
                                                button_no = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                            }
                                            // show needs a live Activity window; if the Activity
                                            // is finishing this may throw into the catch.
                                            dialog.show();

                                            final AlertDialog finalDialog = dialog;
                                            // The timer dismisses the dialog after 5000 ms. onTick
                                            // does nothing, and the 1000 ms interval only paces
                                            // the countdown. Both the button and the timer report
                                            // result 1, whichever closes the dialog first.
                                            new CountDownTimer(5000, 1000) {
                                                @Override
                                                public void onTick(long l) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    // If the button already closed the dialog, the timer
                                                    // does nothing, so result 1 is reported only once.
                                                    if (!finalDialog.isShowing()) {
                                                        return;
                                                    }
                                                    finalDialog.dismiss();
                                                    if (realNameCallback != null) {
                                                        realNameCallback.onResult(1, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                                                    }
                                                }
                                            }.start();
                                        } catch (Exception e) {
                                            // Failure to build or show the dialog is treated as a
                                            // failed check and reported as (0, 0).
                                            e.printStackTrace();
                                            if (realNameCallback != null) {
                                                realNameCallback.onResult(0, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                                            }
                                        }
                                    } else {
                                        //判断符合条件，跳转实名认证页面
                                        Intent intent = certificateIntentResult.getCertificationIntent();
                                        // Newer HMS versions open the certification page directly.
                                        // Its result arrives in onActivityResult with
                                        // REQ_CODE_CERT.
                                        activity.startActivityForResult(intent, REQ_CODE_CERT);
                                        // Saved only on this path, since only the certification
                                        // page needs the callback after this method has returned.
                                        AccountAdapterHuawei.this.realNameCallback = realNameCallback;
                                    }

                                    break;
                                // These two codes give result 0 with second value 1 and an info
                                // object built with -1. Unlike the other branches, this one calls
                                // realNameCallback without a null check.
                                case 7001:
                                case 7006:
                                    realNameCallback.onResult(0, 1, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo(-1));
                                    break;

                                // Any other status, including codes such as already certified,
                                // asks for the current certification info instead.
                                default:
                                    getPlayerCertificationInfo(huaweiApiClient, realNameCallback);
                                    break;
                            }
                        }
                    });
                }

            }
        });
        return true;
    }

    /**
     * Reports the age state of the signed-in player. Both indentifyUser's default branch and the
     * REQ_CODE_CERT return path end here.
     */
    private void getPlayerCertificationInfo(HuaweiApiClient huaweiApiClient, ChannelSDKIndentifyUserCallback realNameCallback) {
        // A missing or disconnected client is reported as (0, 0) at once, since the query below
        // needs a live connection.
        if (huaweiApiClient == null || !huaweiApiClient.isConnected()) {
            if (realNameCallback != null) {
                realNameCallback.onResult(0, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
            }
            return;
        }
        // The call is asynchronous; the answer is handled in the ResultCallback registered next.
        PendingResult<PlayerCertificationInfo> pendingResult = HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(huaweiApiClient);

        pendingResult.setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
            @Override
            public void onResult(PlayerCertificationInfo playerCertificationInfo) {
                int returnCode = playerCertificationInfo.getStatus().getStatusCode();
                // hasAdault maps to age 18 when positive, 3 when 0, and a failure when negative: 1
                // gives (1, 1, info(18)), 0 gives (1, 1, info(3)), -1 gives (0, 0, info()).
                int hasAdault = playerCertificationInfo.hasAdault();
                YLog.i("ChannelAdapterHW", "huawei PlayerCertificationInfo StatusCode: " + returnCode + "  hasAdault:" + hasAdault);
                // The status code is only logged; the outcome depends on hasAdault alone.
                if (hasAdault >= 0 && realNameCallback != null) {
                    realNameCallback.onResult(1, 1, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo(hasAdault > 0 ? 18 : 3));
                } else {
                    if (realNameCallback != null) {
                        realNameCallback.onResult(0, 0, new ChannelSDKIndentifyUserCallback.IndentifyUserInfo());
                    }
                }
            }
        });
    }

    /**
     * When the ranking switch reads 0, it is turned on first, and the status it returns opens the
     * rankings page. Every outcome is only logged.
     */
    @Override
    public boolean openLeaderboards(Activity activity) {

        // Kept final so the listener can reuse the same client to change the switch and fetch the
        // rankings Intent.
        final RankingsClient rankingsClient = Games.getRankingsClient(activity);
        // The switch state decides the next step: 0 means the rankings switch must be turned on
        // first.
        Task<Integer> task = rankingsClient.getRankingSwitchStatus();

        task.addOnSuccessListener(new OnSuccessListener<Integer>() {
            @Override
            public void onSuccess(Integer statusValue) {
                YLog.i("ChannelAdapterHW", "HW status:" + statusValue);
                // Here this is the listener itself, so setRankingSwitchStatus's new value comes
                // back into this method. A nonzero value then opens the rankings page.
                if (statusValue == 0) {
                    //如果没有开启游戏，则需要打开求开关
                    rankingsClient.setRankingSwitchStatus(1).addOnSuccessListener(this);
                } else {
                    //进入总榜单的接口
                    Task<Intent> intentTask = rankingsClient.getTotalRankingsIntent();
                    //获取对应榜单的排行界面intent
                    intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                // Request code 100 is not one that onActivityResult handles, so
                                // the page's result is ignored.
                                activity.startActivityForResult(intent, 100);
                            } catch (Exception e) {
                                YLog.i("ChannelAdapterHW", e);
                            }

                        }
                    });

                    intentTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            String result = "rtnCode:";
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                result = result + apiException.getStatusCode();
                            }
                        }
                    });
                }

            }
        });

        // Only ApiException failures are logged; other exceptions are dropped silently.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String result = "rtnCode:";
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    result = result + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW openLeaderboards:" + result);
                }
            }
        });

        return true;
    }

    /**
     * Opens the achievements list page and always returns true; a null Intent or a start failure
     * is only logged.
     */
    @Override
    public boolean achievementsOpen(Activity activity) {
        // Created per call; the listener below only launches the returned Intent.
        final AchievementsClient client = Games.getAchievementsClient(activity);
        Task<Intent> task = client.getShowAchievementListIntent();

        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // A null Intent only gets a log line, and no page is opened.
                if (intent == null) {
                    YLog.i("ChannelAdapterHW", "HW achievementsOpen.");
                } else {
                    try {
                        // Request code 1 is not handled by onActivityResult, so the page's result
                        // is ignored.
                        activity.startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        YLog.i("ChannelAdapterHW", "HW Achievement Activity is Invalid");
                    }

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String result = "rtnCode:";
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    result = result + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Achievement result:" + result);
                }
            }
        });

        return true;
    }

    /**
     * One id and score drive two independent updates: an achievement growth and a ranking score
     * submission. Both results are only logged, and true is returned once they are started.
     */
    @Override
    public boolean updateScore(Activity activity, String leaderboardId, long score) {
        // Negative scores are rejected with false before either service is called.
        if (score < 0) {
            return false;
        }

        final AchievementsClient client = Games.getAchievementsClient(activity);
        // The score is cast to int for the achievement API. The ranking submission below receives
        // the full long value.
        Task<Boolean> task = client.growWithResult(leaderboardId, (int) score);

        task.addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSucess) {
                if (isSucess) {
                    YLog.i("ChannelAdapterHW", "HW Achievement growWithResult success");
                } else {
                    YLog.i("ChannelAdapterHW", "HW Achievement achievement can not grow");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String result = "rtnCode:";
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    result = result + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Achievement result:" + result);
                }
            }
        });

        // This submission does not wait for the growth task above; the two run in parallel.
        final RankingsClient rankingsClient = Games.getRankingsClient(activity);
        // The same leaderboardId is used as the ranking id here and as the achievement id above.
        Task<ScoreSubmissionInfo> scoreTask = rankingsClient.submitScoreWithResult(leaderboardId, score);
        scoreTask.addOnSuccessListener(new OnSuccessListener<ScoreSubmissionInfo>() {
            @Override
            public void onSuccess(ScoreSubmissionInfo scoreInfo) {
                YLog.i("ChannelAdapterHW", " HW submitScoreWithResult:" + scoreInfo);
            }
        });

        scoreTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    YLog.i("ChannelAdapterHW", " HW submitScoreWithResult:", e);
                }
            }
        });
        return true;
    }

    /**
     * Adds steps to an achievement and, only when that reports true, marks it as reached. Returns
     * false for negative steps and true otherwise.
     */
    @Override
    public boolean achievementsUnlock(Activity activity, String achievement, int steps) {
        // Negative step counts are rejected before any service call; zero is passed through.
        if (steps < 0) {
            return false;
        }
        final AchievementsClient client = Games.getAchievementsClient(activity);
        // The Boolean result decides whether the second call, reachWithResult, is made.
        Task<Boolean> task = client.makeStepsWithResult(achievement, steps);

        task.addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSucess) {
                // false means the steps were not applied, so the achievement is not marked as
                // reached; that case is only logged.
                if (isSucess) {
                    YLog.i("HW Achievement growWithResult success");
                    //成功之后再提交成就的达成
                    Task<Void> task = client.reachWithResult(achievement);
                    // The reach result is only logged; nothing is reported to a caller.
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            YLog.i("HW Achievement reach  success");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            String result = "rtnCode:";
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                result = result + apiException.getStatusCode();
                                YLog.i("HW Achievement reach result" + result);
                            }
                        }
                    });
                } else {
                    YLog.i("HW Achievement achievement can not grow");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String result = "rtnCode:";
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    result = result + apiException.getStatusCode();
                    YLog.i("HW Achievement result:" + result);
                }
            }
        });

        return true;
    }

    /**
     * Always returns true. The callback gets (1, allSteps, displayName) of the last achievement in
     * the list, or (0, 0, "") when the list is empty or the query fails.
     */
    @Override
    public boolean getAchievementSteps(Activity activity, ChannelSDKCallback callback) {
        final AchievementsClient client = Games.getAchievementsClient(activity);
        // true is passed to getAchievementList as its only argument; the resulting list is read
        // below.
        Task<List<Achievement>> task = client.getAchievementList(true);

        task.addOnSuccessListener(new OnSuccessListener<List<Achievement>>() {
            @Override
            public void onSuccess(List<Achievement> data) {
                // A null list and an empty list are both reported as failure, so the loop below
                // always has at least one element.
                if (data == null || data.isEmpty()) {
                    YLog.i("ChannelAdapterHW", "HW Achievement achievement list is null");
                    if (callback != null) {
                        callback.onResult(0, 0, "");
                    }
                    return;
                }
                // Every id is logged, but only the final element produces a callback. For a list
                // of three achievements, only index 2 is reported.
                for (int i = 0; i < data.size(); i++) {
                    Achievement each = data.get(i);
                    YLog.i("ChannelAdapterHW", "HW Achievement achievement id" + each.getId());
                    // The callback fires once, on the last index; earlier entries contribute
                    // nothing to the result.
                    if (i == data.size() - 1) {
                        if (callback != null) {
                            callback.onResult(1, each.getAllSteps(), each.getDisplayName());
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String result = "rtnCode:";
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    result = result + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Achievement" + result);
                }
                if (callback != null) {
                    callback.onResult(0, 0, "");
                }
            }
        });

        return true;
    }


    /**
     * Signs out through the service that login created. Returns false, with no callback, when
     * login has not run yet.
     */
    @Override
    public boolean logout(Activity activity, ChannelSDKCallback callback) {
        //退出华为帐号登录状态
        AccountAuthService service = loginService;
        // Read once into a local so the check and the signOut call use the same instance.
        if (service != null) {
            // signOut可调用华为帐号提供的登出。

            service.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                // onComplete runs after signOut both succeeds and fails; it reports result 1 and
                // hides the float button only on success. The failure listener reports (0, -1).
                @Override
                public void onComplete(Task<Void> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    //登出成功:
                    if (callback != null) {
                        callback.onResult(1, 0, "");
                    }

                    //更新游戏logo状态
                    ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
                    // On success the float button is hidden, the counterpart of the show call in
                    // fetchCurrentPlayerInfo.
                    if (channelAdapterBase != null) {
                        YLog.i("ChannelAdapterHW", "HW showFloatButton.");
                        channelAdapterBase.getUIAdapter().showFloatButton(activity, false);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    //登出失败的处理
                    if (callback != null) {
                        // Failure is reported as (0, -1, ""), with -1 in the second value.
                        callback.onResult(0, -1, "");
                    }
                }
            });
            return true;
        }
        // With no loginService there is nothing to sign out of, so the callback is never called.
        return false;
    }

    /**
     * Stores the user's opsUid in global configuration so other parts of the SDK can read it
     * later. Empty or null input is only logged and changes nothing.
     */
    @Override
    public void submitUser(Activity activity, User user) {
        // Both a null user and an empty opsUid skip the write, so an earlier value stays in place.
        if (user != null && !TextUtils.isEmpty(user.getOpsUid())) {
            SdkConfigHuawei.opsUid = user.getOpsUid();

        } else {
            YLog.i("ChannelAdapterHW", "HW userInfo null." + user);
        }
    }

    /**
     * Writes one new cloud archive when given an Activity. Returns true without a callback; the
     * outcome is only logged.
     */
    @Override
    public boolean saveToCloud(Context context, String fileName, String data) {
        // A null fileName with a non-Activity context returns false. In every other case the
        // method goes on and returns true.
        if (fileName == null) {
            if (!(context instanceof Activity)) {
                return false;
            }
        }

        // Only an Activity can obtain the archive client; for other contexts nothing is saved and
        // true is still returned.
        if (context instanceof Activity) {
            // The archive is written only after this size query succeeds. The size itself is
            // logged and not compared against the data.
            Task<Integer> task = Games.getArchiveClient((Activity) context).getLimitDetailsSize();
            task.addOnSuccessListener(new OnSuccessListener<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    YLog.i("ChannelAdapterHW", "HW getLimitDetailsSize:" + integer);


                    // The summary's description is set to the data string; loadToCloud later reads
                    // it back through the description.
                    ArchiveSummaryUpdate metadataChange = new ArchiveSummaryUpdate.Builder()
                            .setActiveTime(System.currentTimeMillis())
                            .setDescInfo(data)
                            .build();

                    // The archive body holds the file name and the data joined by a space. For
                    // fileName "slot1" and data "lv5" the stored bytes are "slot1 lv5".
                    ArchiveDetails archiveDetails = new ArchiveDetails.Builder().build();
                    String value = fileName + " " + data;
                    // getBytes with no argument uses the platform's default charset.
                    archiveDetails.set(value.getBytes());  // setting data
                    // A new archive is added on each save; no existing archive is looked up or
                    // replaced.
                    Task<ArchiveSummary> addArchiveTask = Games.getArchiveClient((Activity) context)
                            .addArchive(archiveDetails, metadataChange, true);
                    addArchiveTask.addOnSuccessListener(new OnSuccessListener<ArchiveSummary>() {
                        @Override
                        public void onSuccess(ArchiveSummary archiveSummary) {
                            if (archiveSummary != null) {
                                String fileName = archiveSummary.getFileName();
                                String archivedId = archiveSummary.getId();
                                YLog.i("ChannelAdapterHW", "HW fileName:" + fileName
                                        + " archivedId:" + archivedId);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (e instanceof ApiException) {
                                ApiException exception = (ApiException) e;
                                YLog.i("ChannelAdapterHW", "HW archive statusCode:" + exception.getStatusCode());
                            }
                        }
                    });


                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        YLog.i("ChannelAdapterHW", "HW archive statusCode:" + exception.getStatusCode());
                        return;
                    }
                }
            });
        }
        return true;
    }

    /**
     * Opens the archive selection page. The choice comes back through onActivityResult under
     * request code 8040. Always returns true, and does nothing for a non-Activity context.
     */
    @Override
    public boolean loadToCloud(Context context, String fileName, ChannelSDKCallback callback) {
        if (context instanceof Activity) {
            // The literal is the page title, and the remaining arguments are passed to the archive
            // client as given.
            Task<Intent> task = Games.getArchiveClient((Activity) context).getShowArchiveListIntent("存档", true, true, 10);
            task.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    // A null Intent launches nothing and calls no callback.
                    if (intent != null) {
                        // The callback is stored before launching so that onActivityResult can
                        // find it when the result returns.
                        AccountAdapterHuawei.this.loadToCloudCallback = callback;
                        ((Activity) context).startActivityForResult(intent, 8040);
                    }
                }
            });

            // On failure the caller gets (0, 0, "") directly, and the field is cleared in case an
            // earlier request left it set.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        YLog.i("ChannelAdapterHW", "archive statusCode:" + exception.getStatusCode());
                    }
                    if (callback != null) {
                        callback.onResult(0, 0, "");
                    }
                    loadToCloudCallback = null;
                }
            });

        }
        return true;
    }

    /**
     * @param context
     * @return true 已安装的HMS版本过低，false 版本满足或未安装HMS
     */
    public boolean noHMSSupport(Activity context) {
        // The check is made on the installed package's version code, not through any HMS API call.
        PackageManager packageManager = context.getPackageManager();
        try {
            //获取HMS应用信息
            PackageInfo packInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            //输出版本信息
            long versionCode;
            // getLongVersionCode exists from API 28 onward; older releases only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = packInfo.getLongVersionCode();
            } else {
                versionCode = packInfo.versionCode;
            }
            YLog.i("ChannelAdapterHW", "查询华为HMS版本为：" + versionCode);

            // Below the threshold the certification page is not used, and indentifyUser shows a
            // text dialog instead. For example, 30003299 returns true and 30003300 returns false.
            return versionCode < 30003300L;

        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not installed the result is false, so indentifyUser tries the
            // certification Intent rather than the dialog.
            YLog.i("ChannelAdapterHW", e);
            //未安装HMS则返回false
            return false;
        }
    }


}
