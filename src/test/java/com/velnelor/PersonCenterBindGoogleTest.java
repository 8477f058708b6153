package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6, openPersonalCenter: binding a Google account to the guest, then the center shows it. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterBindGoogleTest {

    @Test
    public void bindGoogleShowsTheGoogleAccount() throws Exception {
        UnityHost host = AccountSteps.guest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("relative_accountbind");
        host.click("com_funapps_logingp");
        host.result(Activity.RESULT_OK, new Intent().putExtra("id", "g-bind").putExtra("displayName", "Kim Google")
                .putExtra("email", "kim@gmail.com").putExtra("idToken", "g-token"));
        assertEquals(uid, UnityHost.server.accounts.get("google:g-bind" + TalsaRen.googlegameid));
        assertTrue(UnityHost.lastMessage().startsWith("[4,"));

        host.activity.openPersonalCenter();
        UnityHost.settle();
        assertEquals("Kim Google", text(host, "login_username"));
        assertEquals("google", text(host, "person_text"));
        assertEquals(uid, text(host, "login_uid"));
        assertFalse(host.find("relative_accountbind").isEnabled());
    }

    private static String text(UnityHost host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }
}
