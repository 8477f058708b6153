/*
 * Drives the first-time login center through Google, Facebook and Apple sign-in and checks the
 * Unity message that follows. A successful login ends with a [4,{...}] message whose loginType
 * names the provider, and whose userId matches the account the server keyed on the provider's user
 * id. Two failure cases check that a token reply without a token, or a certificate error on
 * Apple's page, end the sign-in with [5,null]. Sign-in pages are reached by posting forms to the
 * server and feeding the 302 target to the web view client.
 */
package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.quavoto.authorization.httpconst.TalsaRenHttpConstant;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/** Google, Facebook and Apple login from the first-time login center (Unity 4). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {

    /**
     * loginData asserts the code is 4 and returns the object; the provider type is checked here so
     * each test only compares ids.
     */
    private static JSONObject loggedIn(String type) throws Exception {
        JSONObject data = UnityHost.loginData(UnityHost.lastMessage());
        assertEquals(type, data.getString("loginType"));
        return data;
    }

    @Test
    public void googleLogin() throws Exception {
        UnityHost host = UnityHost.loginCenter();
        host.click("com_funapps_logingp");
        // Hands RESULT_OK back to the pending sign-in with these values as the id, displayName,
        // email and idToken extras.
        host.googleSignedIn("117300000000000000001", "Kim Minsu", "minsu@gmail.com", "g-id-token");
        JSONObject data = loggedIn("googleplus");
        // The account key is the provider prefix and Google id with the shown suffix.
        assertEquals(data.getString("userId"), UnityHost.server.accounts.get("google:117300000000000000001_GAME_ID"));
    }

    @Test
    public void facebookLogin() throws Exception {
        UnityHost host = UnityHost.loginCenter();
        host.click("com_funapps_loginfb");
        // The click loads the sign-in page in the dialog's web view; its address is where the form
        // is posted.
        String signIn = shadowOf(UnityHost.webView()).getLastLoadedUrl();
        // post returns the 302 Location, and load passes it through onPageStarted and
        // onPageFinished so the SDK's client sees the redirect.
        UnityHost.load(UnityHost.post(signIn, "name=Lee+Jiwoo"));
        JSONObject data = loggedIn("facebook");
        assertEquals("Lee Jiwoo", data.getString("userName"));
        // Keeps the last id whose name matches; it stays null if none does, and the account lookup
        // then misses.
        String fbId = null;
        for (Map.Entry<String, String> e : UnityHost.server.fbUsers.entrySet()) {
            fbId = e.getValue().equals("Lee Jiwoo") ? e.getKey() : fbId;
        }
        assertEquals(data.getString("userId"), UnityHost.server.accounts.get("facebook:" + fbId));
    }

    /** The Facebook token endpoint answers without an access token: the sign-in closes with Unity 5. */
    @Test
    public void facebookTokenReplyWithoutTokenGivesUnityFive() throws Exception {
        UnityHost host = UnityHost.loginCenter();
        // Every request gets HTTP 200 with an error body that holds no access token.
        HttpServer graph = UnityHost.serve(ex -> {
            byte[] body = "{\"error\":{\"message\":\"Invalid verification code\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // Set after loginCenter, because each new UnityHost resets this static to the main server.
        TalsaRenHttpConstant.fb_ACCESS_TOKEN = "http://127.0.0.1:" + graph.getAddress().getPort() + "/oauth/access_token?";
        host.click("com_funapps_loginfb");
        UnityHost.load(UnityHost.post(shadowOf(UnityHost.webView()).getLastLoadedUrl(), "name=Lee+Jiwoo"));
        // stop(0) returns without waiting for open exchanges; the reply has already been read.
        graph.stop(0);
        assertEquals("[5,null]", UnityHost.lastMessage());
        // null means no showing dialog still holds a web view, so the sign-in dialog is gone.
        assertNull(UnityHost.webView());
    }

    /** A certificate error on Apple's page: "continue" does not load it; the sign-in ends (Unity 5). */
    @Test
    public void appleCertificateErrorNeverLoadsThePage() throws Exception {
        UnityHost host = UnityHost.loginCenter();
        host.click("com_funapps_apple");
        // False means the handler's proceed was never called after the alert's button1 was tapped.
        assertFalse(host.continueAfterCertificateError());
        assertEquals("[5,null]", UnityHost.lastMessage());
    }

    @Test
    public void appleLogin() throws Exception {
        UnityHost host = UnityHost.loginCenter();
        host.click("com_funapps_apple");
        // The authorize address carries the client_id, redirect_uri and state that the reply must
        // echo.
        Uri authorize = Uri.parse(shadowOf(UnityHost.webView()).getLastLoadedUrl());
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // aud is the page's own client_id, so the token is issued for the client the SDK asked
        // for.
        String claims = "{\"iss\":\"https://appleid.apple.com\",\"aud\":\"" + authorize.getQueryParameter("client_id")
                + "\",\"sub\":\"001234.5e6f7a\",\"email\":\"jiwoo@privaterelay.appleid.com\"}";
        // Header and claims are base64url without padding, joined by dots, with a fixed third
        // segment.
        String idToken = b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
        // Apple posts the sign-in to the redirect page, which hands it to the web view.
        String back = UnityHost.post(authorize.getQueryParameter("redirect_uri"), "state="
                + authorize.getQueryParameter("state") + "&code=c0de&id_token=" + URLEncoder.encode(idToken, "UTF-8"));
        UnityHost.load(back);
        JSONObject data = loggedIn("apple");
        // The user name comes from the email claim.
        assertEquals("jiwoo@privaterelay.appleid.com", data.getString("userName"));
        // The account key is "apple:" followed by the token's sub claim.
        assertEquals(data.getString("userId"), UnityHost.server.accounts.get("apple:001234.5e6f7a"));
    }
}
