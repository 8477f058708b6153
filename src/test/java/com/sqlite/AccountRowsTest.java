/*
 * Logs in as a guest, logs in again, then binds a Google account. After each step it checks that
 * the first account table holds exactly one row for the same user, with the type and password
 * columns following the latest login. After the bind, both the first and the second account tables
 * hold the Google type with the Google token.
 */
package com.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import com.talsaren.android.TalsaRen;
import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first login inserts the account row, the returning login and a bind update that same row.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRowsTest {

    @Test
    public void loginAgainAndBindUpdateTheOneAccountRow() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        TalsaRenDBHelper db = TalsaRenDBHelper.getInsatnce(host.activity);
        String uid = TalsaRen.LOGIN_AUTH_USERID, first = TalsaRen.LOGIN_AUTH_TOKEN;
        assertEquals("guest " + first, onlyRow(db.select_lemonaccount(), uid));

        // A repeat login issues a new token, and the single row takes it instead of a second row
        // being added.
        host.activity.Login();
        UnityHost.settle();
        assertNotEquals(first, TalsaRen.LOGIN_AUTH_TOKEN);
        assertEquals("guest " + TalsaRen.LOGIN_AUTH_TOKEN, onlyRow(db.select_lemonaccount(), uid));

        // The bind listener does nothing; only the stored rows are checked.
        TalsaRen.TalsaRenBind(host.activity, (action, err, data) -> { });
        host.click("com_funapps_logingp");
        host.googleSignedIn("g-rows", "Park", "park@gmail.com", "g-token");
        assertEquals("googleplus g-token", onlyRow(db.select_lemonaccount(), uid));
        assertEquals("googleplus g-token", onlyRow(db.select_lemonaccountTwice(), uid));
    }

    /** "type pwd" of the table's one row, which must belong to uid. */
    private static String onlyRow(Cursor c, String uid) {
        // Exactly one row is required, so an insert where an update was due fails here.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(uid, c.getString(c.getColumnIndex("user_id")));
        return c.getString(c.getColumnIndex("type")) + " " + c.getString(c.getColumnIndex("pwd"));
    }
}
