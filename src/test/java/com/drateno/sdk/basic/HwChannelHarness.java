/*
 * Base class for the HW channel tests. Before each test it resets HmsStandIn and SessionInfo,
 * nulls the factory's singleton so channel() builds a new channel, starts OpsServer on the port
 * taken from the ops_url config, and brings GameActivity through setup(). After each test it stops
 * OpsServer. Helpers take the next started page and check its request code, answer a page with
 * RESULT_OK, log in through the sign-in page, and run the main looper until a condition holds.
 * Results implements the login, pay and product callbacks and records every call as one string.
 */
package com.drateno.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.huawei.hms.standin.HmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import game.GameActivity;
import opsserver.OpsServer;

/**
 * Plays the game for the tests: the example's Activity under Robolectric, the user on the HMS
 * pages, and the OPS stand-in. Each test starts with no channel, no session and fresh stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HwChannelHarness {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() throws Exception {
        HmsStandIn.reset();
        SessionInfo.playerId = "";
        SessionInfo.playerUid = "";
        SessionInfo.onlineMode = false;
        // The factory keeps its channel in a static field. Without nulling it, a channel holding
        // the previous test's state would be reused.
        Field instance = ChannelAdapterFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The port comes from ops_url, so the address the game is configured with reaches this
        // server.
        OpsServer.start(opsPort());
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        OpsServer.stop();
    }

    static int opsPort() {
        // URI.getPort gives -1 when ops_url names no explicit port.
        return URI.create(YSdkUtils.getConfig("ops_url")).getPort();
    }

    static ChannelAdapterBase channel() {
        return ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
    }

    /** The page the code started last, taken off Robolectric's list; fails when none was. */
    ShadowActivity.IntentForResult page(int requestCode) {
        // Robolectric removes each entry as it is read, so a page can be taken only once, and
        // pages come back in the order they were started.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        if (page == null) {
            fail("no page started, expected request " + requestCode);
        }
        assertEquals(requestCode, page.requestCode);
        return page;
    }

    void answer(ShadowActivity.IntentForResult page, Intent result) {
        // Always answers with RESULT_OK; tests that need a cancel or another code call
        // receiveResult themselves.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, result);
    }

    /** Logs in through the sign-in page as that account and checks onLogin. */
    void login(String openId, String name) {
        Results results = new Results();
        channel().getAccountAdapter().login(activity, false, "", results);
        ShadowActivity.IntentForResult page = page(40000);
        answer(page, HmsStandIn.signIn(page.intent, openId, name));
        assertEquals(openId, SessionInfo.playerId);
        // Exactly one callback is allowed, so a login that reports twice fails here.
        assertEquals(1, results.size());
    }

    /** Runs the main looper, its delayed work too, until the condition holds or 10 s have passed. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, while idleFor advances Robolectric's clock so that
        // delayed main-looper posts run. The sleep gives real threads, such as HTTP calls to
        // OpsServer, time to move on. A condition that already holds returns before any idling.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    /** Records every callback as a line: "login ...", "failed ...", "result ...", "products ...". */
    static class Results extends ArrayList<String>
            implements ChannelSDKLoginCallback, ChannelSDKPayCallback, ChannelSDKRequestProductCallback {
        /**
         * Holds the list from the most recent product callback; each call replaces it.
         */
        List<ChannelPayInfo> products;

        @Override
        public void onLogin(String playerSign, String playerId, String displayName) {
            add("login " + playerSign + " " + playerId + " " + displayName);
        }

        @Override
        public void onFailed(int code, int errorCode, String message) {
            add("failed " + code + " " + errorCode + " " + message);
        }

        @Override
        public void onResult(int code, int errorCode, String message) {
            add("result " + code + " " + errorCode + " " + message);
        }

        @Override
        public void onResult(int code, List<ChannelPayInfo> payInfos) {
            products = payInfos;
            add("products " + code + " " + payInfos.size());
        }

        String last() throws Exception {
            // Waits only while the list is empty. With entries present, it returns the current
            // last one at once and does not wait for a newer one.
            waitFor(() -> !isEmpty());
            return get(size() - 1);
        }
    }
}
