package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Job 6, openPersonalCenter: an Apple bind cancelled (Unity 9), then one that binds. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterBindAppleTest {

    @Test
    public void cancelledAppleSignInSendsNineThenAppleBinds() throws Exception {
        UnityHost host = AccountSteps.guest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        String redirect = String.valueOf(UnityHost.server.config.get("Apple_RedirectUri"));
        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("relative_accountbind");
        host.click("com_funapps_loginapple");
        AccountSteps.load(AccountSteps.redirect(redirect, "error=user_cancelled_authorize"));
        assertEquals("[9,null]", UnityHost.lastMessage());
        assertNull(UnityHost.server.accounts.get("apple:apple-001"));

        host.activity.openPersonalCenter();
        UnityHost.settle();
        host.click("relative_accountbind");
        host.click("com_funapps_loginapple");
        String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(
                "{\"sub\":\"apple-001\",\"aud\":\"com.velnelor.signin\"}".getBytes(StandardCharsets.UTF_8));
        AccountSteps.load(AccountSteps.redirect(redirect,
                "state=talsaren-apple-state&code=c1&id_token=e30." + claims + ".sig"));
        assertEquals(uid, UnityHost.server.accounts.get("apple:apple-001"));
        Cursor row = TalsaRenDBHelper.getInsatnce(host.activity).select_lemonaccountTwice();
        row.moveToFirst();
        assertEquals("apple", row.getString(row.getColumnIndex("type")));
    }
}
