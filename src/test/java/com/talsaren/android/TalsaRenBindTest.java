/*
 * Logs in as a guest, opens the bind dialog and completes a Facebook sign-in through the test
 * server's web page. It then checks that the server maps the new Facebook id to the guest's user
 * id. It also checks that the bind listener was called once, with error 0 and JSON data naming the
 * type, user id and display name.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velnelor.UnityHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** TalsaRen.TalsaRenBind: the bind dialog binds a Facebook account and tells the listener. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenBindTest {

    @Test
    public void bindFacebookTellsTheListener() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String uid = TalsaRen.LOGIN_AUTH_USERID;
        List<String> told = new ArrayList<>();
        TalsaRen.TalsaRenBind(host.activity, (action, err, data) -> told.add(action + " " + err + " " + data));
        host.click("com_funapps_loginfb");
        // The sign-in page opened in the WebView is posted to with a name, and the server's reply
        // is loaded back as the page.
        String signIn = shadowOf(UnityHost.webView()).getLastLoadedUrl();
        UnityHost.load(signIn, UnityHost.post(signIn, "name=Kim Facebook"));

        // The first key is taken as the new Facebook id, which requires the map to hold no other
        // user.
        String fbId = UnityHost.server.fbUsers.keySet().iterator().next();
        assertEquals(uid, UnityHost.server.accounts.get("facebook:" + fbId));
        assertEquals(1, told.size());
        assertTrue(told.get(0).startsWith("bind 0 "));
        JSONObject data = new JSONObject(told.get(0).substring("bind 0 ".length()));
        assertEquals("facebook", data.getString("type"));
        assertEquals(uid, data.getString("userid"));
        assertEquals("Kim Facebook", data.getString("name"));
    }
}
