/*
 * Calls MainActivity's Unity-facing methods and checks the SDK side through the per-tag logs
 * UnityHost collects ("AppsFlyer", "Tapjoy", "Glink"), Robolectric's queue of activities started
 * for a result, and static state on TalsaRen, Tapjoy and TalsaRenGoogleLeaderboards. It covers
 * event tracking, Tapjoy placement and push, cafe home, Google Play Games sign-in and
 * achievements, activity results, teardown on destroy, the back key and SendJsonToUnity.
 */
package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.iap.googleinapp.googleverify.TalsaRenGoogleLeaderboards;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/** MainActivity's ad, cafe, games and lifecycle calls as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySdkJobTest {

    @Test
    public void appsFlyerAndTapjoyEventsAndPlacement() throws Exception {
        UnityHost host = new UnityHost();
        host.activity.AppsFlyer("af_level_up", "{\"level\":3}");
        host.activity.LemonTapjoyEvent("tj_level_up");
        host.activity.TJPlacementReport("first_purchase");
        UnityHost.settle();
        // The expected AppsFlyer line is fixed exactly, with {} after the event name although
        // {"level":3} was passed in.
        assertTrue(UnityHost.logs("AppsFlyer").contains("trackEvent af_level_up {}"));
        List<String> tapjoy = UnityHost.logs("Tapjoy");
        // Only the last five Tapjoy lines are compared, because lines logged during setup come
        // earlier; a placement must log get, request, show and dismiss in that order.
        assertEquals(List.of("trackEvent tj_level_up", "getPlacement first_purchase", "requestContent first_purchase",
                "showContent first_purchase", "dismissContent"), tapjoy.subList(tapjoy.size() - 5, tapjoy.size()));
    }

    @Test
    public void tapjoyPushFlagFollowsOpenAndClose() throws Exception {
        UnityHost host = new UnityHost();
        // The activity's push flag starts false; open sets it and leaves Tapjoy push enabled,
        // close clears it and disables Tapjoy push, so the two always move in opposite directions.
        assertFalse(host.activity.LemonTapjoyPush());
        host.activity.LemonTapjoyOpenPush();
        assertTrue(host.activity.LemonTapjoyPush());
        assertFalse(Tapjoy.isPushNotificationDisabled());
        host.activity.LemonTapjoyClosePush();
        assertFalse(host.activity.LemonTapjoyPush());
        assertTrue(Tapjoy.isPushNotificationDisabled());
    }

    @Test
    public void cafeHomeOpensWithTheServersCafeSettings() throws Exception {
        UnityHost host = new UnityHost();
        TalsaRenAdstrack.cafe_clientId = null; // no config yet: the cafe is not opened
        host.activity.StartCafeHome();
        UnityHost.settle();
        // With no cafe client id, StartCafeHome never reaches startHome.
        assertFalse(UnityHost.logs("Glink").contains("startHome"));
        host.click("imageview");
        host.activity.LoginClause();
        UnityHost.settle();
        host.click("com_funapps_buttonyes");
        assertEquals("[1,null]", UnityHost.lastMessage());
        // The log size is taken before this call, so only its five lines are compared: init with
        // the config's client and cafe ids, syncGameUserId with nothing after the space, video and
        // screenshot turned off, then startHome.
        int before = UnityHost.logs("Glink").size();
        host.activity.StartCafeHome();
        UnityHost.settle();
        assertEquals(List.of("init clientId=talsaren-cafe-client cafeId=29000001", "syncGameUserId ",
                "setUseVideoRecord false", "setUseScreenshot false", "startHome"),
                UnityHost.logs("Glink").subList(before, before + 5));
    }

    @Test
    public void achievementsAfterGamesSignIn() throws Exception {
        UnityHost host = new UnityHost();
        host.activity.GoogleLeaderboards();
        UnityHost.settle();
        // GoogleLeaderboards starts the sign-in screen with RC_SIGN_IN; peek checks it without
        // taking it off the queue.
        assertEquals(TalsaRenGoogleLeaderboards.RC_SIGN_IN,
                shadowOf(host.activity).peekNextStartedActivityForResult().requestCode);
        host.googleSignedIn("g-1", "Gamer", "g@example.com", "tok");
        host.activity.GoogleShowAchievementsRequested();
        UnityHost.settle();
        IntentForResult shown = shadowOf(host.activity).getNextStartedActivityForResult();
        // Once signed in, achievements open with RC_UNUSED and the games SHOW_ACHIEVEMENTS action;
        // submitting an id adds it to the achievements client's unlocked list.
        assertEquals(TalsaRenGoogleLeaderboards.RC_UNUSED, shown.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
        host.activity.GoogleSubmitAchievements("ach_first_win");
        assertEquals(List.of("ach_first_win"), TalsaRenGoogleLeaderboards.mAchievementsClient.unlocked);
    }

    @Test
    public void cancelledGamesSignInIsAskedAgainInsteadOfAchievements() throws Exception {
        UnityHost host = new UnityHost();
        host.activity.GoogleLeaderboards();
        UnityHost.settle();
        // A cancelled sign-in leaves no account, so asking for achievements starts sign-in again
        // and nothing else is queued after it.
        host.result(Activity.RESULT_CANCELED, null);
        host.activity.GoogleShowAchievementsRequested();
        UnityHost.settle();
        IntentForResult again = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(TalsaRenGoogleLeaderboards.RC_SIGN_IN, again.requestCode);
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        // The sign-in screen answers OK without an account: no achievements client, and no crash.
        TalsaRenGoogleLeaderboards.mAchievementsClient = null;
        // RESULT_OK with an Intent that carries nothing must leave mAchievementsClient null rather
        // than throw.
        host.activity.onActivityResult(TalsaRenGoogleLeaderboards.RC_SIGN_IN, Activity.RESULT_OK, new Intent());
        assertNull(TalsaRenGoogleLeaderboards.mAchievementsClient);
    }

    @Test
    public void lifecycleAndActivityResultsReachTheSdk() throws Exception {
        UnityHost host = new UnityHost();
        assertTrue(UnityHost.logs("Tapjoy").contains("onActivityStart com.velnelor.MainActivity"));
        Intent signedIn = new Intent().putExtra("id", "g-2");
        TalsaRenGoogleLeaderboards.mAchievementsClient = null;
        // With googletype 0, a successful sign-in result builds no achievements client; with
        // googletype 2 the same result builds one, so this branch depends on TalsaRen.googletype.
        TalsaRen.googletype = 0;
        host.activity.onActivityResult(TalsaRenGoogleLeaderboards.RC_SIGN_IN, Activity.RESULT_OK, signedIn);
        assertNull(TalsaRenGoogleLeaderboards.mAchievementsClient);
        TalsaRen.googletype = 2;
        host.activity.onActivityResult(TalsaRenGoogleLeaderboards.RC_SIGN_IN, Activity.RESULT_OK, signedIn);
        assertNotNull(TalsaRenGoogleLeaderboards.mAchievementsClient);
        // LoginClause opens TalsaRen.db; pause, stop and destroy must log Tapjoy's stop, leave db
        // null and kill the process, which ShadowProcess records.
        host.activity.LoginClause();
        UnityHost.settle();
        assertNotNull(TalsaRen.db);
        host.controller.pause().stop().destroy();
        assertTrue(UnityHost.logs("Tapjoy").contains("onActivityStop com.velnelor.MainActivity"));
        assertNull(TalsaRen.db);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyAndJsonMessagesReachUnity() throws Exception {
        UnityHost host = new UnityHost();
        // A plain back press sends 1007 once; a KEYCODE_BACK event with repeat count 1 returns
        // false and sends nothing more.
        host.back();
        assertEquals(List.of("[1007,null]"), UnityPlayer.messages);
        KeyEvent repeat = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
        assertFalse(host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, repeat));
        assertEquals(1, UnityPlayer.messages.size());
        // SendJsonToUnity puts the code and the raw string under 2001; jsonStr holds the JSON as
        // an escaped string, not as a nested object.
        host.activity.SendJsonToUnity(7, "{\"gold\":100}");
        assertEquals("[2001,{\"code\":7,\"jsonStr\":\"{\\\"gold\\\":100}\"}]", UnityHost.lastMessage());
    }
}
