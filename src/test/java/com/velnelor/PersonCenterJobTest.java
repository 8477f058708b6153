/*
 * Drives openPersonalCenter after a guest login: the account view, two document pages and customer
 * service in a web view, logout, account deletion, binding Google and Apple accounts, and dialogs
 * following a recreated activity. ownDevice gives every test a new ANDROID_ID by appending a
 * counter that is incremented before each test. Views are found and clicked by resource name
 * through UnityHost. Outcomes are checked in Unity messages, the server's users and accounts maps,
 * the local account tables and TalsaRen's login state.
 */
package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.Settings;
import android.widget.EditText;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** openPersonalCenter: the account view, the documents, customer service, logout, delete, binds. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterJobTest {

    /**
     * Shared by every test in the class and pre-incremented, so the first test's id ends in "a11",
     * the next in "a12".
     */
    private static int devices;

    /** Each test on its own device: the server stand-in keeps a guest's binds for the next test in this JVM. */
    @Before
    public void ownDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c2a9d8e7b6a1" + ++devices);
    }

    @Test
    public void accountViewDocumentsCustomerServiceAndLogout() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        host.activity.openPersonalCenter();
        UnityHost.settle();
        // The account view shows the uid of the current login and "guest" as its type.
        assertEquals(uid, host.text("login_uid"));
        assertEquals("guest", host.text("person_text"));

        // Each document button opens a titled web view filled with inline HTML; btn_close shuts it
        // before the next one opens.
        host.click("lemon_guide_urlbuton");
        assertEquals("이용약관", host.text("text_title"));
        assertTrue(shadowOf(UnityHost.webView()).getLastLoadDataWithBaseURL().data.contains("<h3>이용약관</h3>"));
        host.click("btn_close");
        host.click("lemon_roles");
        assertEquals("개인정보취급방침", host.text("text_title"));
        assertTrue(shadowOf(UnityHost.webView()).getLastLoadDataWithBaseURL().data
                .contains("<h3>개인정보 처리방침</h3>"));
        host.click("btn_close");

        host.click("lemon_customer_urlbuton");
        // Customer service loads the config's customer_url; the certificate error is not continued
        // past, and the web view is gone afterwards.
        assertEquals(UnityHost.server.config.get("customer_url"), shadowOf(UnityHost.webView()).getLastLoadedUrl());
        assertFalse(host.continueAfterCertificateError());
        assertNull(UnityHost.webView());

        // Logout from the center sends 8, ends the login, empties the second account table and
        // dismisses the center.
        host.click("logout_buton");
        assertEquals("[8,{}]", UnityHost.lastMessage());
        assertFalse(TalsaRen.isLogin());
        assertEquals(0, TalsaRenDBHelper.getInsatnce(host.activity).select_lemonaccountTwice().getCount());
        assertFalse(TalsaRenPersoncenter.rootView.isShowing());
    }

    /** Opens the person center and confirms the account's deletion with the exact word. */
    private static void deleteAccount(UnityHost host) {
        host.activity.openPersonalCenter();
        UnityHost.settle();
        // lemon_closename opens the deletion prompt; the text is typed, btn_logout confirms and
        // btn_close dismisses what follows.
        host.click("lemon_closename");
        ((EditText) host.find("et_content")).setText("회원탈퇴");
        host.click("btn_logout");
        host.click("btn_close");
    }

    @Test
    public void deleteAccountSendsEight() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        deleteAccount(host);
        assertEquals("[8,{}]", UnityHost.lastMessage());
        // The delete removes the user on the server and empties both local account tables, besides
        // sending 8 and ending the login.
        assertFalse(UnityHost.server.users.containsKey(uid));
        TalsaRenDBHelper db = TalsaRenDBHelper.getInsatnce(host.activity);
        assertEquals(0, db.select_lemonaccount().getCount());
        assertEquals(0, db.select_lemonaccountTwice().getCount());
        assertFalse(TalsaRen.isLogin());
    }

    /** The account rows are gone when the person center opens: a delete then names no earlier account. */
    @Test
    public void deleteWithoutAccountRowsDeletesNoEarlierAccount() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("com_funapps_tw_close");
        TalsaRenDBHelper.getInsatnce(host.activity).delete_lemonaccountTwice();
        deleteAccount(host);
        assertTrue(UnityHost.server.users.containsKey(uid));
    }

    /** The game's activity is recreated: the agreement, the person center, the notice and the login center show in the new one. */
    @Test
    public void dialogsFollowARecreatedActivity() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("com_funapps_tw_close");
        TalsaRen.lemonNotice(host.activity);
        UnityHost.settle();
        host.click("lemonnoticeclose");

        // A second MainActivity is built after dialogs were shown in the first; raising
        // privacyTime makes LoginClause show the agreement again, and it must belong to the new
        // instance.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityHost.server.privacyTime++;
        recreated.LoginClause();
        UnityHost.settle();
        assertSame(recreated, UnityHost.activityOf(UnityHost.topDialog()));
        host.click("com_funapps_buttonyes");
        recreated.openPersonalCenter();
        UnityHost.settle();
        assertSame(recreated, UnityHost.activityOf(UnityHost.topDialog()));
        host.click("com_funapps_tw_close");
        TalsaRen.lemonNotice(recreated);
        UnityHost.settle();
        assertSame(recreated, UnityHost.activityOf(UnityHost.topDialog()));
        host.click("lemonnoticeclose");
        // Logout then Login on the new activity must open the first-time center in it as well.
        recreated.LoginCenterLogout();
        recreated.Login();
        UnityHost.settle();
        assertSame(recreated, UnityHost.activityOf(UnityHost.topDialog()));
    }

    /** The person center's account bind dialog. */
    private static void openBind(UnityHost host) {
        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("relative_accountbind");
    }

    @Test
    public void bindGoogleShowsTheGoogleAccount() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        openBind(host);
        host.click("com_funapps_logingp");
        host.googleSignedIn("g-bind", "Kim Google", "kim@gmail.com", "g-token");
        // The Google bind is stored under "google:" plus the account id and TalsaRen.googlegameid,
        // pointing at the same uid; Unity gets a code 4 message.
        assertEquals(uid, UnityHost.server.accounts.get("google:g-bind" + TalsaRen.googlegameid));
        assertTrue(UnityHost.lastMessage().startsWith("[4,"));

        // Reopened, the center shows the Google name and "google" as the type with the same uid,
        // and the bind row is disabled.
        host.activity.openPersonalCenter();
        UnityHost.settle();
        assertEquals("Kim Google", host.text("login_username"));
        assertEquals("google", host.text("person_text"));
        assertEquals(uid, host.text("login_uid"));
        assertFalse(host.find("relative_accountbind").isEnabled());
    }

    /** Apple's sign-in page finishes, then Apple posts form to the redirect page, which the web view reaches. */
    private static void appleAnswers(String form) throws Exception {
        // The redirect comes from the config; the posted form's response is loaded into the web
        // view at the page it last loaded.
        String redirect = String.valueOf(UnityHost.server.config.get("Apple_RedirectUri"));
        UnityHost.load(shadowOf(UnityHost.webView()).getLastLoadedUrl(), UnityHost.post(redirect, form));
    }

    @Test
    public void cancelledAppleSignInSendsNineThenAppleBindsAndLogsIn() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        openBind(host);
        host.click("com_funapps_loginapple");
        // A cancelled authorization sends 9 and binds no Apple account.
        appleAnswers("error=user_cancelled_authorize");
        assertEquals("[9,null]", UnityHost.lastMessage());
        assertNull(UnityHost.server.accounts.get("apple:apple-001"));

        // A bind the server refuses (an id_token it can't read) also sends 9.
        openBind(host);
        host.click("com_funapps_loginapple");
        // The state matches but the id_token can't be read, so the server refuses the bind and a
        // second 9 is sent.
        appleAnswers("state=talsaren-apple-state&code=c1&id_token=unreadable");
        assertEquals(2, UnityPlayer.messages.stream().filter("[9,null]"::equals).count());

        openBind(host);
        host.click("com_funapps_loginapple");
        // The claims go into the middle part of a three-part token, base64url without padding; the
        // server binds subject apple-001 to this uid and the local row gets type "apple".
        String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(
                "{\"sub\":\"apple-001\",\"aud\":\"com.velnelor.signin\"}".getBytes(StandardCharsets.UTF_8));
        appleAnswers("state=talsaren-apple-state&code=c1&id_token=e30." + claims + ".sig");
        assertEquals(uid, UnityHost.server.accounts.get("apple:apple-001"));
        Cursor row = TalsaRenDBHelper.getInsatnce(host.activity).select_lemonaccountTwice();
        row.moveToFirst();
        assertEquals("apple", row.getString(row.getColumnIndex("type")));

        // Logged out, the bound Apple account logs in to the same user.
        host.activity.LoginCenterLogout();
        // After logout, the Apple login button with a new code logs in to the same userId the bind
        // used.
        host.activity.Login();
        UnityHost.settle();
        host.click("com_funapps_apple");
        appleAnswers("state=talsaren-apple-state&code=c2&id_token=e30." + claims + ".sig");
        assertEquals(uid, UnityHost.loginData(UnityHost.lastMessage()).getString("userId"));
    }
}
