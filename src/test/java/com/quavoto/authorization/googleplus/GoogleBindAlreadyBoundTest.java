/*
 * Sets up a Google account owned by one user, then logs in as a different guest and tries to bind
 * that same Google account. It checks the toast that is shown and that the server's account map
 * still points at the first user. It also checks that the local second account row still records
 * the guest.
 */
package com.quavoto.authorization.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;
import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A bind answered 2031: the Google account belongs to another user; a toast, nothing bound. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBindAlreadyBoundTest {

    @Test
    public void bindOfAnotherUsersGoogleAccountIsRefused() throws Exception {
        UnityHost host = UnityHost.loginCenter();
        host.click("com_funapps_logingp");
        // This first Google sign-in makes the current user the owner recorded below.
        host.googleSignedIn("g-owned", "Lee", "lee@gmail.com", "g-token");
        String owner = TalsaRen.LOGIN_AUTH_USERID;
        // Logging out and back in through the guest button gives a fresh user id, which the
        // assertNotEquals confirms.
        host.activity.LoginCenterLogout();
        host.activity.Login();
        UnityHost.settle();
        host.click("com_funapps_guest");
        host.click("btn_ok");
        String guest = TalsaRen.LOGIN_AUTH_USERID;
        assertNotEquals(owner, guest);

        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("relative_accountbind");
        host.click("com_funapps_logingp");
        host.googleSignedIn("g-owned", "Lee", "lee@gmail.com", "g-token");
        assertEquals("이미 다른 계정에 연동된 계정입니다.", ShadowToast.getTextOfLatestToast());
        // The server key joins the provider, the Google id and the game id.
        assertEquals(owner, UnityHost.server.accounts.get("google:g-owned" + TalsaRen.googlegameid));
        Cursor row = TalsaRenDBHelper.getInsatnce(host.activity).select_lemonaccountTwice();
        row.moveToFirst();
        assertEquals("guest", row.getString(row.getColumnIndex("type")));
        assertEquals(guest, row.getString(row.getColumnIndex("user_id")));
    }
}
