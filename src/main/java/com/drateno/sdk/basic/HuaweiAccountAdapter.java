/*
 * Connects the host SDK's account, achievement, ranking and cloud-archive calls to the HMS account
 * and games clients. Login first tries silent sign-in and falls back to the sign-in page, launched
 * with request code 40000. Both paths end in fetchCurrentPlayer, which reports to the stored
 * loginCallback and clears it. loadToCloud launches the archive list with request code 8040, and
 * its outcome is reported to archiveCallback. The hosting activity must forward onActivityResult
 * here, or the sign-in page and archive list never report back.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.AchievementsClient;
import com.huawei.hms.jos.games.Games;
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
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;

import java.util.List;

/**
 * Each public method starts HMS tasks and returns at once. Results reach callers only through the
 * callback passed in, or through the stored callback fields when an activity result has to be
 * awaited.
 */
public class HuaweiAccountAdapter extends AccountAdapterBase {

    /**
     * Holds the caller of the most recent login until a result arrives. fetchCurrentPlayer and the
     * 40000 branch of onActivityResult report to it, and most of those paths then set it to null
     * so one login is not reported twice.
     */
    private ChannelSDKLoginCallback loginCallback = null;
    /**
     * Holds the loadToCloud caller while the archive list is on screen. It is read by the 8040
     * branch of onActivityResult and is set only once the list intent has actually been launched.
     */
    private ChannelSDKPayCallback archiveCallback = null;
    /**
     * Created anew by every login call and stays null until the first one. logout depends on this
     * to know whether there is anything to sign out.
     */
    public AccountAuthService authService;

    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public boolean login(final Activity activity, boolean autoLogin, String type, ChannelSDKLoginCallback callback) {
        // Stored before any task starts, because the listeners below and onActivityResult may run
        // long after this method has returned.
        loginCallback = callback;
        // Uses the default auth request parameters. A new service is built on each call, replacing
        // any previous one in authService.
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();
        authService = AccountAuthManager.getService(activity, params);
        YLog.i("ChannelAdapterHW", "HW  start login.静默登录方式.");
        // Success goes straight to fetching the player. Failure tries a resolution, then the
        // interactive sign-in page, and only then reports an error.
        authService.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                YLog.i("ChannelAdapterHW", "displayName:" + authAccount.getDisplayName());
                YLog.i("ChannelAdapterHW", "accountFlag:" + authAccount.getAccountFlag());
                YLog.i("ChannelAdapterHW", "accessToken received:" + (authAccount.getAccessToken() != null));
                YLog.i("ChannelAdapterHW", "openId:" + authAccount.getOpenId());
                YLog.i("ChannelAdapterHW", "email:" + authAccount.getEmail());
                YLog.i("ChannelAdapterHW", "HW silentSignIn onSuccess."
                        + "AuthAccount:" + authAccount);
                // The login is not reported here; fetchCurrentPlayer reports it once the player is
                // known.
                fetchCurrentPlayer(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.e("ChannelAdapterHW", e);
                HuaweiChannelAdapter.initHuaweiSdk(activity);
                // When this returns true, the listener stops without reporting, so loginCallback
                // stays set for whatever completes the resolution.
                if (HuaweiChannelAdapter.handleResolvableException(activity, e, 0)) {
                    return;
                }
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    String statusMsg = apiException.getMessage();
                    YLog.i("ChannelAdapterHW", "HW signIn failed:" + statusCode + " msg:" + statusMsg);
                    try {
                        // Falls back to the interactive page. Its result returns through
                        // onActivityResult with request code 40000. If the launch throws, the
                        // original ApiException status is reported instead.
                        Intent signInIntent = authService.getSignInIntent();
                        activity.startActivityForResult(signInIntent, 40000);
                        YLog.i("ChannelAdapterHW", "HW  start login in page.");
                    } catch (Exception ex) {

                        if (loginCallback != null) {
                            loginCallback.onFailed(0, statusCode, statusMsg);

                        }
                        loginCallback = null;

                    }

                } else {
                    // Failures that are not ApiException get no sign-in page and are reported at
                    // once with status 0.
                    if (loginCallback != null) {
                        loginCallback.onFailed(0, 0, "other exception");
                    }
                    loginCallback = null;
                }
            }
        });
        // Always true; the actual outcome arrives later on loginCallback.
        return true;
    }

    @Override
    public boolean logout(final Activity activity, final ChannelSDKPayCallback callback) {
        // Sign-out is attempted only after a login has created authService. Otherwise the method
        // returns false and the callback is never invoked.
        if (authService != null) {
            authService.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Reports 1, then hides the HW float button (false), once sign-out has
                    // succeeded. A failure is reported by the failure listener alone.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(1, 0, "");
                    }
                    ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
                    if (null != adapter) {
                        YLog.i("ChannelAdapterHW", "HW showFloatButton.");
                        adapter.getUIAdapter().showFloatButton(activity, false);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (callback != null) {
                        // Failure is reported as status 0 with code -1.
                        callback.onResult(0, -1, "");
                    }
                }
            });
            return true;
        }


        // The callback is not called on this path, so callers must check the return value.
        return false;
    }

    @Override
    public void submitUser(Activity activity, User userInfo) {
        // The ops uid is copied into the static SessionInfo.playerUid only when it is non-empty. A
        // null user or an empty uid leaves the previous value in place and is only logged.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getOpsUid())) {
            SessionInfo.playerUid = userInfo.getOpsUid();
        } else {
            YLog.i("ChannelAdapterHW", "HW userInfo null." + userInfo);
        }

    }

    @Override
    public boolean indentifyUser(Activity activity, String type, ChannelSDKIndentifyUserCallback callback) {
        // Identity verification is not offered here: the callback is never invoked and false is
        // returned.
        return false;
    }

    @Override
    public boolean achievementsOpen(final Activity activity) {
        // The list is shown with request code 1. onActivityResult has no branch for it, so closing
        // the list reports nothing.
        AchievementsClient achievementsClient = Games.getAchievementsClient(activity);
        Task<Intent> achievementIntentTask = achievementsClient.getShowAchievementListIntent();

        achievementIntentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // A null intent is only logged. The caller still receives true from this method.
                if (intent == null) {

                    YLog.i("ChannelAdapterHW", "HW achievementsOpen.");
                } else {
                    try {
                        activity.startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        YLog.i("ChannelAdapterHW", "HW Achievement Activity is Invalid");
                    }
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures are logged and not reported anywhere.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Achievement result:" + result);
                }
            }
        });

        return true;
    }

    @Override
    public boolean achievementsUnlock(final Activity activity, final String achievementId, final int step) {
        // A negative step is rejected before any task starts. A step of 0 is passed on.
        if (step < 0) {
            return false;
        }
        final AchievementsClient achievementsClient = Games.getAchievementsClient(activity);
        // Two stages: makeStepsWithResult runs first, and only when it resolves to true is
        // reachWithResult called for the same achievementId. Failures at either stage are only
        // logged.
        achievementsClient.makeStepsWithResult(achievementId, step).addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The Boolean is unboxed here, so a null result would throw inside the listener.
                if (aBoolean) {
                    YLog.i("HW Achievement growWithResult success");
                    achievementsClient.reachWithResult(achievementId).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            YLog.i("HW Achievement reach  success");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                String result = "rtnCode:" + apiException.getStatusCode();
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
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    YLog.i("HW Achievement result:" + result);
                }
            }
        });
        return true;
    }

    /**
     * Grows the achievement and submits the score to the ranking with the same id.
     */
    @Override
    public boolean updateScore(Activity activity, String lid, long score) {
        // A negative score is rejected before either task starts.
        if (score < 0) {
            return false;
        }
        AchievementsClient achievementsClient = Games.getAchievementsClient(activity);
        // The cast keeps only the low 32 bits of the score. For example, 4294967297 grows the
        // achievement by 1, while the ranking below receives the full long.
        achievementsClient.growWithResult(lid, (int) score).addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    YLog.i("ChannelAdapterHW", "HW Achievement growWithResult success");
                } else {
                    YLog.i("ChannelAdapterHW", "HW Achievement achievement can not grow");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Achievement result:" + result);
                }
            }
        });

        // The ranking submission starts at once, without waiting for the achievement task. The two
        // run independently and share the id lid.
        Task<ScoreSubmissionInfo> scoreSubmissionInfoTask = Games.getRankingsClient(activity).submitScoreWithResult(lid, score);
        scoreSubmissionInfoTask.addOnSuccessListener(new OnSuccessListener<ScoreSubmissionInfo>() {
            @Override
            public void onSuccess(ScoreSubmissionInfo scoreSubmissionInfo) {
                YLog.i("ChannelAdapterHW", " HW submitScoreWithResult:" + scoreSubmissionInfo);


            }
        });

        scoreSubmissionInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", " HW submitScoreWithResult:" + result, e);

                }

            }
        });
        return true;
    }

    /**
     * Opens the ranking list, enabling the ranking switch first if it is off.
     */
    @Override
    public boolean openLeaderboards(final Activity activity) {
        // The switch status decides what happens: 0 turns the switch on before opening the list,
        // and any other value opens the list (see RankingSwitchListener).
        RankingsClient rankingsClient = Games.getRankingsClient(activity);
        Task<Integer> rankingSwitchStatusTask = rankingsClient.getRankingSwitchStatus();
        // The listener may register itself again on the switch-setting task, so one fetch of the
        // status can lead to two status callbacks.
        rankingSwitchStatusTask.addOnSuccessListener(new RankingSwitchListener(this, rankingsClient, activity));
        rankingSwitchStatusTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW openLeaderboards:" + result);
                }
            }
        });
        return true;
    }


    /**
     * Reports through a pay-style callback: the first argument is the status, and the second and
     * third carry the steps and the name.
     */
    @Override
    public boolean getAchievementSteps(Activity activity, final ChannelSDKPayCallback callback) {
        final AchievementsClient achievementsClient = Games.getAchievementsClient(activity);
        // Only the last achievement in the list is reported: status 1, its total steps and its
        // display name. A null or empty list is reported as status 0.
        Task<List<Achievement>> achievementList = achievementsClient.getAchievementList(true);
        achievementList.addOnSuccessListener(new OnSuccessListener<List<Achievement>>() {
            @Override
            public void onSuccess(List<Achievement> achievementList) {
                if (achievementList == null || achievementList.isEmpty()) {
                    YLog.i("ChannelAdapterHW", "HW Achievement achievement list is null");
                    if (callback != null) {
                        callback.onResult(0, 0, "");
                    }
                    return;
                }
                // Every id is logged, but the callback fires only at the last index. With three
                // achievements, only the one at index 2 is reported.
                for (int i = 0; i < achievementList.size(); i++) {
                    Achievement achievement = achievementList.get(i);
                    YLog.i("ChannelAdapterHW", "HW Achievement achievement id" + achievement.getId());
                    if (i == achievementList.size() - 1 && callback != null) {
                        callback.onResult(1, achievement.getAllSteps(), achievement.getDisplayName());
                    }
                }


            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Achievement" + result);
                }
                // Any failure, whether an ApiException or not, is reported as status 0.
                if (callback != null) {
                    callback.onResult(0, 0, "");
                }
            }
        });
        return true;
    }

    @Override
    public boolean loadToCloud(final Context context, String productId, final ChannelSDKPayCallback callback) {
        // With a non-Activity context nothing is started and the callback is never invoked, yet
        // true is still returned.
        if (context instanceof Activity) {
            Task<Intent> archiveIntentTask = Games.getArchiveClient((Activity) context)
                    .getShowArchiveListIntent("存档", true, true, 10);
            archiveIntentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    if (intent != null) {
                        // The callback is stored only when a non-null intent is about to be
                        // launched. A null intent leaves the caller without any report.
                        archiveCallback = callback;
                        ((Activity) context).startActivityForResult(intent, 8040);
                    }

                }
            });
            archiveIntentTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;

                        YLog.i("ChannelAdapterHW", "archive statusCode:" + apiException.getStatusCode());

                    }
                    if (callback != null) {
                        callback.onResult(0, 0, "");
                    }
                    // Cleared so that a stale callback from an earlier list is not reported by a
                    // later 8040 result.
                    archiveCallback = null;

                }
            });
        }

        return true;
    }

    @Override
    public boolean saveToCloud(final Context context, final String title, final String description) {
        // false is returned only when the title is null and the context is not an Activity. A null
        // title with an Activity continues, and the text then starts with "null": title null and
        // description "x" give "null x".
        if (title == null && !(context instanceof Activity)) {
            return false;
        }
        if (context instanceof Activity) {
            // The detail size limit is fetched first, and the archive is added only inside its
            // success listener. A failure here means no archive is written.
            Task<Integer> task = Games.getArchiveClient((Activity) context).getLimitDetailsSize();
            task.addOnSuccessListener(new OnSuccessListener<Integer>() {
                @Override
                public void onSuccess(Integer size) {
                    // The title and description are joined with one space: "Lv3" and "boss" give
                    // "Lv3 boss". This becomes the archive's byte content.
                    String detailText = title + " " + description;

                    YLog.i("ChannelAdapterHW", "HW getLimitDetailsSize:" + size);

                    long currentTime = System.currentTimeMillis();
                    ArchiveSummaryUpdate archiveSummaryUpdate = new ArchiveSummaryUpdate.Builder().setActiveTime(currentTime)
                            .setDescInfo(description).build();
                    ArchiveDetails archiveDetails = new ArchiveDetails.Builder().build();
                    // String.getBytes() uses the platform default charset.
                    archiveDetails.set(detailText.getBytes());
                    Games.getArchiveClient((Activity) context).addArchive(archiveDetails, archiveSummaryUpdate, true)
                            .addOnSuccessListener(new OnSuccessListener<ArchiveSummary>() {
                                @Override
                                public void onSuccess(ArchiveSummary info) {
                                    if (info != null) {
                                        YLog.i("ChannelAdapterHW", "HW fileName:" + info.getFileName() + " archivedId:" + info.getId()
                                        );

                                    }

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof ApiException) {
                                        ApiException apiException = (ApiException) e;
                                        YLog.i("ChannelAdapterHW", "HW archive statusCode:" + apiException.getStatusCode());
                                    }

                                }
                            });

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        YLog.i("ChannelAdapterHW", "HW archive statusCode:" + apiException.getStatusCode());
                    }

                }
            });
        }

        // The outcome is only logged; no callback exists for saving, so true only means the
        // attempt started.
        return true;
    }

    /**
     * Fetches the current player after sign-in and reports the login result.
     */
    private void fetchCurrentPlayer(final Activity activity) {
        // Shared by both login paths. This is where a login is finally reported as a success or a
        // failure.
        Task<Player> task = Games.getPlayersClient(activity).getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String playerId = player.getPlayerId();
                String playerSign = player.getPlayerSign();
                String displayName = player.getDisplayName();
                YLog.i("ChannelAdapterHW", "HW getPlayerInfo Success, playerID: " + playerId + "  playerSign:" + playerSign
                        + " displayName:" + displayName);
                YLog.i("ChannelAdapterHW", "HW getPlayerInfo Success, accessToken received: " + (player.getAccessToken() != null) + "  SignTs:" + player.getSignTs()
                        + " openId:" + player.getOpenId());
                YLog.i("ChannelAdapterHW", "HW getPlayerInfo Success, openIdSign: " + player.getOpenIdSign() + "  unionId:" + player.getUnionId()
                        + " level:" + player.getLevel());
                // SessionInfo.playerId is written only when a login is still waiting for its
                // result.
                if (loginCallback != null) {
                    SessionInfo.playerId = playerId;
                    loginCallback.onLogin(playerSign, playerId, displayName);

                }
                loginCallback = null;
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        YLog.i("ChannelAdapterHW", "HW login in failed");
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int statusCode = apiException.getStatusCode();
                            YLog.i("ChannelAdapterHW", "HW getCurrentPlayer failed, status: " + statusCode);
                            // Only the first code shows a toast. Every other status code,
                            // including the two logged as not initialised, leads to a fresh SDK
                            // init. All ApiException cases then report their status code.
                            if (statusCode == 907135003) {
                                YToastUtils.showToast(activity, "当HMS Core (APK)不符合近距离通信服务的版本要求，请手动升级HMS Core (APK)");
                                YLog.i("ChannelAdapterHW", "HW 当HMS Core (APK)不符合近距离通信服务的版本要求，请手动升级HMS Core (APK)");

                            } else if (statusCode == 7018 || statusCode == 7400) {
                                YLog.i("ChannelAdapterHW", "getCurrentPlayer APP_STATE_NOT_INIT");
                                HuaweiChannelAdapter.initHuaweiSdk(activity);

                            } else {
                                YLog.i("ChannelAdapterHW", " init again.");
                                HuaweiChannelAdapter.initHuaweiSdk(activity);

                            }
                            if (loginCallback != null) {
                                loginCallback.onFailed(0, statusCode, "getCurrentPlayer error");
                            }
                        } else if (loginCallback != null) {
                            loginCallback.onFailed(0, 0, "getCurrentPlayer error");
                        }
                        loginCallback = null;
                    }
                });
        // Runs as soon as the player task has started, not when it completes, so the float button
        // is shown even if fetching the player later fails.
        ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        if (null != adapter) {
            YLog.i("ChannelAdapterHW", "HW showFloatButton.");
            adapter.getUIAdapter().showFloatButton(activity, true);
        }

    }

    /**
     * The hosting activity must forward its results here. Only request codes 40000 and 8040 are
     * handled; any other code is just logged.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.i("ChannelAdapterHW", "HW SignIn Activity : " + activity.getLocalClassName());
        if (requestCode == 40000) {
            // Without data, the resultCode is reported as the failure code. On this path
            // loginCallback is left set.
            if (data == null) {
                if (loginCallback != null) {
                    loginCallback.onFailed(0, resultCode, "");
                }
                YLog.i("ChannelAdapterHW", "HW sign data is null.");
                return;
            }

            // The raw result extra is read only for logging; the outcome comes from
            // parseAuthResultFromIntent below.
            String signInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            YLog.i("ChannelAdapterHW", "HW SignIn result is：" + signInResult);
            try {
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                // The parsed task is already complete, so isSuccessful and getResult can be read
                // synchronously.
                if (authAccountTask.isSuccessful()) {
                    //login success
                    AuthAccount authAccount = authAccountTask.getResult();
                    YLog.i("ChannelAdapterHW", "HW Sign in success. Sign in result: " + authAccount.getOpenId());
                    YLog.i("ChannelAdapterHW", "Authorization code received:" + (authAccount.getAuthorizationCode() != null));
                    YLog.i("ChannelAdapterHW", "idToken received:" + (authAccount.getIdToken() != null));

                    fetchCurrentPlayer(activity);
                } else {
                    //error
                    Exception exception = authAccountTask.getException();
                    // the exception carries the status code of the error
                    int statusCode = ((ApiException) exception).getStatusCode();
                    YLog.i("ChannelAdapterHW", "HW Sign in failed: " + statusCode);
                    // A toast is shown only for the first code, and the second is only logged.
                    // Every failure is reported with its status code.
                    if (statusCode == 907135700) {
                        YLog.i("ChannelAdapterHW", "HW 调用网关查询应用scope失败");
                        YToastUtils.showToast(activity, "请检查当前应用是否在华为开发者联盟创建并申请相关服务");
                    } else if (statusCode == 7400) {
                        YLog.i("ChannelAdapterHW", "HW Sign in JOS_PRIVACY_PROTOCOL_NO_AGREE");

                    }
                    if (loginCallback != null) {
                        loginCallback.onFailed(0, statusCode, "");
                    }
                    loginCallback = null;
                }
            } catch (Exception e) {
                YLog.i("ChannelAdapterHW", "HW Failed to convert json from signInResult.");
                if (loginCallback != null) {
                    loginCallback.onFailed(0, 0, "exception");
                }
                loginCallback = null;
            }

        } else if (requestCode == 8040) {
            // With no data, the archive flow is reported as status 0 and the callback is cleared.
            if (data == null) {
                if (archiveCallback != null) {
                    archiveCallback.onResult(0, 0, "");
                }
                archiveCallback = null;

                return;
            }

            // Selecting an existing archive goes through an asynchronous parseSummary. Its desc
            // info, which saveToCloud filled from the description, is returned as the message. A
            // null summary reports nothing.
            if (data.hasExtra("com.huawei.hms.games.ARCHIVE_METADATA")) { // an existing archive was selected
                YLog.e("ChannelAdapterHW", " archive ARCHIVE_SELECT.");
                Bundle bundle = data.getParcelableExtra("com.huawei.hms.games.ARCHIVE_METADATA");
                Games.getArchiveClient(activity).parseSummary(bundle).addOnSuccessListener(new OnSuccessListener<ArchiveSummary>() {
                    @Override
                    public void onSuccess(ArchiveSummary info) {
                        if (info != null) {
                            String descInfo = info.getDescInfo();
                            if (archiveCallback != null) {
                                archiveCallback.onResult(1, 0, descInfo);
                            }

                            archiveCallback = null;
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            YLog.e("ChannelAdapterHW", " archive statusCode:" + apiException.getStatusCode());
                        }
                        if (archiveCallback != null) {
                            archiveCallback.onResult(0, 0, "");
                        }
                        archiveCallback = null;
                    }
                });


            } else if (data.hasExtra("com.huawei.hms.games.ARCHIVE_NEW")) {
                // A new archive is reported as success with an empty message. When neither extra
                // is present, nothing is reported and archiveCallback stays set.
                YLog.e("ChannelAdapterHW", " archive ARCHIVE_ADD.");
                if (archiveCallback != null) {
                    archiveCallback.onResult(1, 0, "");
                }
                archiveCallback = null;
            }
        }


    }
}
