/*
 * Checks the account adapter through the harness's GameActivity. Each test calls a method of
 * channel().getAccountAdapter() and answers any HMS page the adapter started, picking it by
 * request code and replying with an intent built by HmsStandIn. It then compares the callback
 * transcript in Results and the fields of SessionInfo. Because Results prints as "[kind code
 * errorCode message, ...]", most assertions compare the whole sequence of callbacks at once.
 */
package com.drateno.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.standin.HmsStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The account adapter: login, logout, the player's data, achievements, leaderboards and cloud
 * saves.
 */
public class AccountAdapterTest extends HwChannelHarness {

    private AccountAdapterBase account() {
        return channel().getAccountAdapter();
    }

    @Test
    public void silentSignInLogsIn() {
        login("player-a", "Ann");
        // Clearing the id shows that the second login sets it again, rather than the value from
        // the first login surviving.
        SessionInfo.playerId = "";
        Results results = new Results();
        assertTrue(account().login(activity, false, "", results));
        // The expected playerSign is read back from HMS's current player, so the test never
        // hard-codes it.
        Player player = Games.getPlayersClient(activity).getCurrentPlayer().getResult();
        assertEquals("[login " + player.getPlayerSign() + " player-a Ann]", results.toString());
        assertEquals("player-a", SessionInfo.playerId);
        // The account is already signed in, so login must succeed silently without starting the
        // sign-in page.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void signInPageLogsIn() {
        Results results = new Results();
        account().login(activity, false, "", results);
        // 40000 is the request code that the harness's login helper also expects for the sign-in
        // page.
        ShadowActivity.IntentForResult page = page(40000);
        answer(page, HmsStandIn.signIn(page.intent, "player-b", "Bob"));
        // The player sign is only checked for its form, a run with no spaces, before the id and
        // name.
        assertTrue(results.get(0).matches("login \\S+ player-b Bob"));
        assertEquals("player-b", SessionInfo.playerId);
    }

    @Test
    public void signInPageFailuresReportTheirCode() {
        Results results = new Results();
        // Each refusal code must come back as onFailed's errorCode with code 0.
        for (int code : new int[] {907135700, 7400, 2012}) {
            account().login(activity, false, "", results);
            ShadowActivity.IntentForResult page = page(40000);
            answer(page, HmsStandIn.refuseSignIn(page.intent, code));
        }
        account().login(activity, false, "", results);
        // The fourth login ends with RESULT_FIRST_USER and no data, which the transcript shows as
        // errorCode 1, the value of that constant.
        shadowOf(activity).receiveResult(page(40000).intent, Activity.RESULT_FIRST_USER, null);
        assertEquals("[failed 0 907135700 , failed 0 7400 , failed 0 2012 , failed 0 1 ]", results.toString());
        assertEquals("", SessionInfo.playerId);
    }

    @Test
    public void logoutReportsAndHidesTheFloatWindowOnlyAfterLogin() {
        Results results = new Results();
        // A logout with nobody logged in returns false and adds nothing, so the transcript below
        // holds only the later logout.
        assertFalse(account().logout(activity, results));
        login("player-a", "Ann");
        assertTrue(HmsStandIn.isFloatWindowShown());
        assertTrue(account().logout(activity, results));
        assertEquals("[result 1 0 ]", results.toString());
        assertFalse(HmsStandIn.isFloatWindowShown());
    }

    @Test
    public void submitUserKeepsOnlyAGivenOpsUid() {
        User user = new User();
        user.setOpsUid("ops-7");
        account().submitUser(activity, user);
        user.setOpsUid("");
        // An empty ops uid and a null user both leave playerUid unchanged, so "ops-7" must survive
        // both calls.
        account().submitUser(activity, user);
        account().submitUser(activity, null);
        assertEquals("ops-7", SessionInfo.playerUid);
    }

    @Test
    public void achievementsOpenUnlockStepsAndScore() throws Exception {
        assertTrue(account().achievementsOpen(activity));
        // page() fails the test unless opening achievements started a page with request code 1.
        page(1);

        // Negative steps are refused; the 3 steps below then show up in the steps query next to
        // the achievement id.
        assertFalse(account().achievementsUnlock(activity, "first_win", -1));
        assertTrue(account().achievementsUnlock(activity, "first_win", 3));
        Results results = new Results();
        account().getAchievementSteps(activity, results);
        assertTrue(results.last().matches("result 1 3 .*first_win.*"));

        // A negative score is refused, and the accepted scores 40 and 2 add up to 42 in the steps
        // query.
        assertFalse(account().updateScore(activity, "level", -5));
        assertTrue(account().updateScore(activity, "level", 40));
        assertTrue(account().updateScore(activity, "level", 2));
        account().getAchievementSteps(activity, results);
        assertTrue(results.last().matches("result 1 42 .*level.*"));
        // Submitting 0 returns the ranking's result, which must still show 40, the higher score,
        // rather than the later 2.
        String best = Games.getRankingsClient(activity).submitScoreWithResult("level", 0).getResult().toString();
        assertTrue(best, best.contains("40"));
    }

    @Test
    public void leaderboardsSwitchOnThenOpen() {
        assertTrue(account().openLeaderboards(activity));
        page(100);
    }

    @Test
    public void cloudLoadFailsSignedOutThenLoadsPickedNewOrNothing() {
        Results results = new Results();
        // While signed out, loading reports "result 0 0" at once and starts no archive page.
        account().loadToCloud(activity, "", results);
        assertEquals("[result 0 0 ]", results.toString());
        login("player-a", "Ann");
        assertTrue(account().saveToCloud(activity, "Save1", "level 3"));
        account().loadToCloud(activity, "", results);
        ShadowActivity.IntentForResult page = page(8040);
        // Picking archive 0 returns the text saved above, "level 3", as the message of "result 1
        // 0".
        answer(page, HmsStandIn.pickArchive(page.intent, 0));

        account().loadToCloud(activity, "", results);
        page = page(8040);
        // Choosing a new archive succeeds with an empty message; cancelling the page below reports
        // "result 0 0".
        answer(page, HmsStandIn.newArchive(page.intent));

        account().loadToCloud(activity, "", results);
        shadowOf(activity).receiveResult(page(8040).intent, Activity.RESULT_CANCELED, null);
        assertEquals("[result 0 0 , result 1 0 level 3, result 1 0 , result 0 0 ]", results.toString());
    }
}
