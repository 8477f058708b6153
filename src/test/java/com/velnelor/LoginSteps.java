package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenters;
import com.quavoto.useragree.TalsaRenUserAgrees;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Steps the login tests share: a started, initialised game, Unity's login data, the user's web sign-in. */
class LoginSteps {

    /**
     * A started game. The SDK keeps its dialogs in statics; a dialog a former test showed can't be
     * shown again, so they are dropped first.
     */
    static UnityHost host() throws Exception {
        for (Class<?> c : new Class<?>[]{TalsaRenUserAgrees.class, TalsaRenLemonLoginCenters.class,
                TalsaRenLemonLoginCenterFirst.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && Dialog.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        UnityHost host = new UnityHost();
        // A device has an ANDROID_ID; the SDK keys the guest account on it.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9d8e7b6a01");
        return host;
    }

    /** The game after the permission notice and LoginClause with the agreement accepted (Unity 1). */
    static UnityHost initialised() throws Exception {
        UnityHost host = host();
        host.click("imageview");
        host.activity.LoginClause();
        settle();
        host.click("com_funapps_buttonyes");
        assertEquals("[1,null]", UnityHost.lastMessage());
        return host;
    }

    /**
     * UnityHost.settle, again while a request thread still runs: its thread list can miss a request
     * that a finishing one starts. A thread group's list changes atomically.
     */
    static void settle() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        boolean running = true;
        for (int round = 0; running && round < 3; round++) {
            UnityHost.settle();
            Thread[] all = new Thread[root.activeCount() + 64];
            running = false;
            for (int i = root.enumerate(all) - 1; i >= 0; i--) {
                running |= all[i].getName().matches("Thread-\\d+");
            }
        }
    }

    /** The login data of a Unity message [4,{...}]. */
    static JSONObject loginData(String message) throws Exception {
        JSONArray m = new JSONArray(message);
        assertEquals(4, m.getInt(0));
        return m.getJSONObject(1);
    }

    /** The user's form post to a sign-in page; returns where the page redirects. */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** The web view of the topmost shown dialog that has one. */
    static WebView webView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            WebView found = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The web view reaches that address (started, then finished). */
    static void load(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        settle();
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
