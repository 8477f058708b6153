/*
 * Checks that after a guest login and a Google Play Games sign-in started by GoogleLeaderboards,
 * LoginCenterLogout sends Unity [8,{}], clears TalsaRen's login state and the local account rows,
 * signs the Google account out, and logs the signOut success under the "TanC" tag.
 */
package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sqlite.TalsaRenDBHelper;
import com.talsaren.android.TalsaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginCenterLogout: Unity gets 8 and the Google Play Games account is signed out. */
@RunWith(RobolectricTestRunner.class)
public class LoginCenterLogoutJobTest {

    @Test
    public void logoutSendsEightAndSignsOutOfGames() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        host.activity.GoogleLeaderboards();
        UnityHost.settle();
        // googleSignedIn answers the sign-in that GoogleLeaderboards started, so a last signed-in
        // account exists for the logout to remove.
        host.googleSignedIn("g-games", "Kim", "kim@gmail.com", "g-token");
        assertNotNull(GoogleSignIn.getLastSignedInAccount(host.activity));

        host.activity.LoginCenterLogout();
        UnityHost.settle();
        assertEquals("[8,{}]", UnityHost.lastMessage());
        assertFalse(TalsaRen.isLogin());
        // Zero rows from select_lemonaccountTwice show the stored account was removed from the
        // database, not only from TalsaRen's in-memory login state.
        assertEquals(0, TalsaRenDBHelper.getInsatnce(host.activity).select_lemonaccountTwice().getCount());
        assertNull(GoogleSignIn.getLastSignedInAccount(host.activity));
        assertTrue(UnityHost.logs("TanC").contains("signOut(): success"));
    }
}
