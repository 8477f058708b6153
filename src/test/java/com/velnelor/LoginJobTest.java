/*
 * Exercises Login and the first-time login center, whose guest login is the "com_funapps_guest"
 * click followed by "btn_ok". Cases covered: returning users who skip the center, a device with no
 * ANDROID_ID, rows only in an older account table, a center opened from a non-UI thread, logging
 * in again after logout, refused or unreachable servers, and no network. UnityHost.initialised,
 * loginAsGuest and loginCenter bring the activity to a known state, and loginData parses the JSON
 * of a Unity login message. The server's users, accounts and sessions maps are then checked
 * against that data.
 */
package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The first-time login center's guest login (Unity 4 or 5) and the returning user's login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void guestLoginGivesUnityFour() throws Exception {
        UnityHost.loginAsGuest();
        // loginData takes the JSON part of the last message; its userId must be the user stored
        // for the guest key of this device id, and its sessionId must map back to that same user.
        JSONObject data = UnityHost.loginData(UnityHost.lastMessage());
        assertEquals("guest", data.getString("loginType"));
        assertEquals(UnityHost.server.users.get(data.getString("userId")), data.getString("userName"));
        assertEquals(data.getString("userId"), UnityHost.server.accounts.get("guest:5f3c2a9d8e7b6a01"));
        assertEquals(data.getString("userId"), UnityHost.server.sessions.get(data.getString("sessionId")));
        assertNull(UnityHost.topDialog());
    }

    @Test
    public void returningUserLogsInWithoutCenter() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        JSONObject first = UnityHost.loginData(UnityHost.lastMessage());
        // With an account stored, Login skips the center, reuses the user and gets a new session;
        // LOGIN_AUTH_TOKEN then names that session on the server.
        host.activity.Login();
        UnityHost.settle();
        assertNull(host.find("com_funapps_guest"));
        JSONObject again = UnityHost.loginData(UnityHost.lastMessage());
        assertEquals(first.getString("userId"), again.getString("userId"));
        assertNotEquals(first.getString("sessionId"), again.getString("sessionId"));
        assertEquals(first.getString("userId"), UnityHost.server.sessions.get(TalsaRen.LOGIN_AUTH_TOKEN));
        // Three messages in all, two of them the two login messages.
        assertEquals(3, UnityPlayer.messages.size());
    }

    /** A device without an ANDROID_ID: the guest account is stored under the id it sent, so it logs in again. */
    @Test
    public void guestWithoutAndroidIdLogsInAgain() throws Exception {
        UnityHost host = new UnityHost();
        // ANDROID_ID is nulled before the first login; the second Login must still resolve to the
        // same userId, so the guest account was stored under whatever id the client sent.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        host.click("imageview");
        host.activity.LoginClause();
        UnityHost.settle();
        host.click("com_funapps_buttonyes");
        host.activity.Login();
        UnityHost.settle();
        host.click("com_funapps_guest");
        host.click("btn_ok");
        JSONObject first = UnityHost.loginData(UnityHost.lastMessage());
        host.activity.Login();
        UnityHost.settle();
        assertEquals(first.getString("userId"), UnityHost.loginData(UnityHost.lastMessage()).getString("userId"));
    }

    /** Accounts only in an earlier version's account table: the first-time login center opens. */
    @Test
    public void accountsOfAnEarlierVersionOpenTheFirstTimeCenter() throws Exception {
        UnityHost host = UnityHost.initialised();
        ContentValues row = new ContentValues();
        row.put("type", "guest");
        row.put("account", "old-device");
        // A row written straight into TABLE_NAME_ACCOUNT is not treated as a returning user: Login
        // still opens the first-time center.
        TalsaRenDBHelper.getInsatnce(host.activity).getWritableDatabase().insert("TABLE_NAME_ACCOUNT", null, row);
        host.activity.Login();
        UnityHost.settle();
        assertNotNull(host.find("com_funapps_guest"));
    }

    /** The login center opened from a game thread: nothing in another language, and the guest button works. */
    @Test
    public void loginCenterOpenedOffTheUiThread() throws Exception {
        UnityHost host = UnityHost.initialised();
        List<String> got = new CopyOnWriteArrayList<>();
        TalsaRen.ILemonLoginCenterListener listener = (type, code, msg, data) -> got.add(type + ":" + code);
        // For each language the center is opened from a separate thread and joined, and settle
        // then runs what that call posted; "us" leaves no dialog, "ko-kr" shows one.
        for (String lang : new String[]{"us", "ko-kr"}) {
            TalsaRen.LANG = lang;
            Thread game = new Thread(() -> TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(host.activity, listener));
            game.start();
            game.join();
            UnityHost.settle();
            assertEquals(lang.equals("us"), UnityHost.topDialog() == null);
        }
        // These clicks reach the dialog from the "ko-kr" pass; the listener gets exactly one
        // "guest:0", so the "us" pass reported nothing to it.
        host.click("com_funapps_guest");
        host.click("btn_ok");
        assertEquals(List.of("guest:0"), got);
    }

    @Test
    public void loginCenterIsFirstTimeAgainAfterLogout() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        // After logout, Login shows the first-time center again and creates no server session; the
        // last message is still the logout's [8,{}].
        host.activity.LoginCenterLogout();
        UnityHost.settle();
        int sessions = UnityHost.server.sessions.size();
        host.activity.Login();
        UnityHost.settle();
        assertNotNull(host.find("com_funapps_guest"));
        assertEquals(sessions, UnityHost.server.sessions.size());
        assertEquals("[8,{}]", UnityHost.lastMessage());
    }

    @Test
    public void refusedOrUnreachableLoginGivesUnityFive() throws Exception {
        UnityHost host = UnityHost.initialised();
        int users = UnityHost.server.users.size();
        // A wrong KEY makes the server refuse the guest register: Unity gets 5, the toast reads
        // "sign error", no user is added and LOGIN_AUTH_TOKEN stays empty.
        TalsaRen.KEY = "not-the-mobile-key";
        host.activity.Login();
        UnityHost.settle();
        host.click("com_funapps_guest");
        host.click("btn_ok");
        assertEquals("[5,null]", UnityHost.lastMessage());
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
        assertEquals(users, UnityHost.server.users.size());
        assertTrue(TalsaRen.LOGIN_AUTH_TOKEN.isEmpty());

        // Starting then stopping a server leaves a base URL nothing answers on; pointing the
        // register URL there with the right key gives a second 5, and still no new user.
        PlatformServer gone = PlatformServer.start(0);
        gone.stop();
        TalsaRen.KEY = TalsaRen.MOBILE_KEY;
        TalsaRen.API_FREGIST_URL = gone.baseUrl() + "/user/register";
        host.click("com_funapps_guest");
        host.click("btn_ok");
        assertEquals(List.of("[1,null]", "[5,null]", "[5,null]"), UnityPlayer.messages);
        assertEquals(users, UnityHost.server.users.size());
    }

    @Test
    public void noNetworkGuestLoginOnlyTellsTheUser() throws Exception {
        UnityHost host = UnityHost.loginCenter();
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the guest click show only the network-error toast: the
        // center stays open with no "btn_ok", no user is registered and no message goes past the
        // agreement's code 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        int users = UnityHost.server.users.size();
        host.click("com_funapps_guest");
        assertEquals(host.activity.getString(R.string.ko_kr_network_is_error), ShadowToast.getTextOfLatestToast());
        assertNull(host.find("btn_ok"));
        assertNotNull(host.find("com_funapps_guest"));
        assertEquals(users, UnityHost.server.users.size());
        assertEquals(List.of("[1,null]"), UnityPlayer.messages);
    }
}
