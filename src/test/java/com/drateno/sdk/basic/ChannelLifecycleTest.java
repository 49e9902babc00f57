/*
 * Checks how ChannelAdapterFactory builds the HW channel and how the channel reacts to the
 * Activity lifecycle that GameActivity forwards to it. The harness's setup() has already run
 * create, start and resume, so some tests only inspect what that left behind. Others drive
 * controller.pause, stop and restart, or call onActivityCreate again. HMS state comes from
 * HmsStandIn: the tests publish a newer version, fire the anti-addiction exit, or read whether the
 * float window is shown.
 */
package com.drateno.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.standin.HmsStandIn;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The channel, the Activity lifecycle that the game forwards to it, and the exit.
 */
public class ChannelLifecycleTest extends HwChannelHarness {

    @Test
    public void hwGivesOneChannelWithItsFourAdapters() {
        // The factory hands out the same object for repeated "HW" lookups, and null for a name it
        // does not know, such as "XX".
        ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        assertTrue(channel instanceof ChannelAdapterHW);
        assertSame(channel, ChannelAdapterFactory.getInstance().getChannelAdapter("HW"));
        assertTrue(channel.getBasicAdapter() instanceof HuaweiChannelAdapter);
        assertTrue(channel.getAccountAdapter() instanceof HuaweiAccountAdapter);
        assertTrue(channel.getPayAdapter() instanceof HuaweiPayAdapter);
        assertTrue(channel.getUIAdapter() instanceof HuaweiUiAdapter);
        assertNull(ChannelAdapterFactory.getInstance().getChannelAdapter("XX"));
    }

    @Test
    public void applicationCreateFollowsSdkMode() {
        // Setting onlineMode to true first proves that onApplicationCreate writes false, rather
        // than the reset value from setUp surviving.
        SessionInfo.onlineMode = true;
        channel().getBasicAdapter().onApplicationCreate(activity.getApplication());
        assertFalse(SessionInfo.onlineMode);
    }

    @Test
    public void activityCreateInitialisesHmsHidesFloatWindowAndKeepsPushToken() throws Exception {
        // These checks cover the onActivityCreate that setup() already ran: IAP is ready, and the
        // push token is computed again from the configured app id.
        assertTrue(Iap.getIapClient(activity).isEnvReady().isSuccessful());
        String appId = AGConnectServicesConfig.fromContext(activity).getString("client/app_id");
        String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
        // The token is stored asynchronously, so waitFor runs the main looper until the stored
        // token matches.
        waitFor(() -> token.equals(YSharedPreferences.getString(activity, "hms_push_token")));
        // No dialog is shown because no newer version was published.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second onActivityCreate, after setup's resume showed the float window, must hide it.
        channel().getBasicAdapter().onActivityCreate(activity);
        assertFalse(HmsStandIn.isFloatWindowShown());
    }

    @Test
    public void publishedUpdateShowsItsDialogOnlyOnce() throws Exception {
        // Publishing own + 1 makes the store version newer than the installed one;
        // getLongVersionCode is narrowed to int for publishVersion.
        long own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        HmsStandIn.publishVersion((int) own + 1);
        channel().getBasicAdapter().onActivityCreate(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        channel().getBasicAdapter().onActivityCreate(activity);
        // The second create must not open a second update dialog, so the count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anotherHmsPlayerOnStartLogsInAgain() {
        login("player-a", "Ann");
        AccountAuthService service = AccountAuthManager.getService(activity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        // The sign-in goes to HMS directly, so only the lifecycle calls triggered by restart can
        // move playerId to player-b.
        AccountAuthManager.parseAuthResultFromIntent(HmsStandIn.signIn(service.getSignInIntent(), "player-b", "Bob"));

        controller.pause().stop().restart();
        assertEquals("player-b", SessionInfo.playerId);
    }

    @Test
    public void pauseHidesAndResumeShowsTheFloatWindow() {
        // setup() ended with resume, so the window is shown before pause.
        assertTrue(HmsStandIn.isFloatWindowShown());
        controller.pause();
        assertFalse(HmsStandIn.isFloatWindowShown());
        controller.resume();
        assertTrue(HmsStandIn.isFloatWindowShown());
    }

    @Test
    public void antiAddictionExitLogsOutAndHidesTheFloatWindow() {
        login("player-a", "Ann");
        assertTrue(HmsStandIn.isFloatWindowShown());
        HmsStandIn.fireAntiAddictionExit();
        assertFalse(HmsStandIn.isFloatWindowShown());
        AccountAuthService service = AccountAuthManager.getService(activity, AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        // After the exit, HMS has no account to restore, so silent sign-in fails.
        assertFalse(service.silentSignIn().isSuccessful());
    }

    @Test
    public void exitDialogReportsQuitOrStay() {
        Results results = new Results();
        // The first exit happens while signed out and is confirmed with the positive button, which
        // should report "result 1 0".
        channel().getUIAdapter().exit(activity, results);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets whatever the click posted run before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        login("player-a", "Ann");
        channel().getUIAdapter().exit(activity, results);
        // The second exit happens while logged in and is declined with the negative button, which
        // should report "result 0 0".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[result 1 0 , result 0 0 ]", results.toString());
    }
}
