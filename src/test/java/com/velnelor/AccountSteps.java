package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Steps the account tests share: a guest login from the start, and the browser's part of web sign-ins. */
public class AccountSteps {

    /** Starts the game on a device with an ANDROID_ID, through the agreement to the first login center. */
    public static UnityHost start() throws Exception {
        UnityHost host = new UnityHost();
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a7e21d04b68");
        host.click("imageview");
        host.activity.LoginClause();
        UnityHost.settle();
        host.click("com_funapps_buttonyes");
        host.activity.Login();
        UnityHost.settle();
        return host;
    }

    /** start(), then a guest login. */
    public static UnityHost guest() throws Exception {
        UnityHost host = start();
        host.click("com_funapps_guest");
        host.click("btn_ok");
        return host;
    }

    /** The web view of the topmost shown dialog that has one. */
    public static WebView webView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            WebView w = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView()) : null;
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** That web view finishes the page it was asked to load, then reaches url. */
    public static void load(String url) {
        WebView w = webView();
        ShadowWebView s = shadowOf(w);
        for (String u : new String[]{s.getLastLoadedUrl(), url}) {
            s.getWebViewClient().onPageStarted(w, u, null);
            s.getWebViewClient().onPageFinished(w, u);
            UnityHost.settle();
        }
    }

    /** Posts a form as the sign-in page does and gives the address the server redirects to. */
    public static String redirect(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
