package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.TalsaRenLemonLoginCenters;
import com.quavoto.authorization.httpconst.TalsaRenHttpConstant;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.quavoto.useragree.TalsaRenUserAgrees;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.personcenter.TalsaRenPermissions;
import com.talsaren.android.personcenter.TalsaRenPersoncenter;
import com.talsaren.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Unity engine's part under Robolectric: starts the platform server stand-in, points the
 * SDK at it, builds and resumes MainActivity, and carries out steps as Unity and the user would.
 */
public class UnityHost {
    public static PlatformServer server;
    /** The stand-in that takes the step reports, on the port of the ljy_stepUrl setting. */
    public static PlatformServer stepServer;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public UnityHost() throws Exception {
        if (server == null) {
            server = PlatformServer.start(0);
        }
        String base = server.baseUrl();
        System.setProperty("talsaren.server", base);
        TalsaRenHttpConstant.fb_Token = base + "/graph/dialog/oauth?";
        TalsaRenHttpConstant.fb_ACCESS_TOKEN = base + "/graph/oauth/access_token?";
        TalsaRenHttpConstant.fb_user = base + "/graph/me";
        UnityPlayer.messages.clear();
        TalsaRen.LOGIN_AUTH_TOKEN = "";
        TalsaRen.LOGIN_AUTH_USERID = "";
        TalsaRenAdstrack.LemonRsaORNot = 0;
        // The SDK keeps its dialogs and their views in statics; a former test's can't be shown again.
        for (Class<?> c : new Class<?>[]{TalsaRenUserAgrees.class, TalsaRenLemonLoginCenters.class,
                TalsaRenLemonLoginCenterFirst.class, TalsaRenLemonLoginCenterTwice.class, TalsaRenPersoncenter.class,
                TalsaRenPermissions.class, TalsaRenLemonNotice.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && (Dialog.class.isAssignableFrom(f.getType())
                        || View.class.isAssignableFrom(f.getType()))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // A device has an ANDROID_ID (the SDK keys the guest account on it): this one unless the test gave one.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5f3c2a9d8e7b6a01");
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    public static PlatformServer stepServer() throws Exception {
        if (stepServer == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.ljy_stepUrl);
            stepServer = PlatformServer.start(Uri.parse(url).getPort());
        }
        return stepServer;
    }

    /** The game after the permission notice and LoginClause with the agreement accepted (Unity 1). */
    public static UnityHost initialised() throws Exception {
        UnityHost host = new UnityHost();
        host.click("imageview");
        host.activity.LoginClause();
        settle();
        host.click("com_funapps_buttonyes");
        assertEquals("[1,null]", lastMessage());
        return host;
    }

    /** initialised(), then Login: the first-time login center is shown. */
    public static UnityHost loginCenter() throws Exception {
        UnityHost host = initialised();
        host.activity.Login();
        settle();
        return host;
    }

    /** loginCenter(), then a guest login (Unity 4). */
    public static UnityHost loginAsGuest() throws Exception {
        UnityHost host = loginCenter();
        host.click("com_funapps_guest");
        host.click("btn_ok");
        assertTrue(lastMessage().startsWith("[4,"));
        return host;
    }

    /** The login data of a Unity message [4,{...}]. */
    public static JSONObject loginData(String message) throws Exception {
        JSONArray m = new JSONArray(message);
        assertEquals(4, m.getInt(0));
        return m.getJSONObject(1);
    }

    /** Runs the main looper until idle and waits for the SDK's request threads to end. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while ((requestThreadsAlive() || !shadowOf(Looper.getMainLooper()).isIdle()) && sleep()
                && System.currentTimeMillis() < end);
    }

    /**
     * Whether a request thread (Thread-N) runs. Enumerates the root thread group: its list changes
     * atomically, where Thread.getAllStackTraces() can miss a request that a finishing one starts.
     */
    private static boolean requestThreadsAlive() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] all = new Thread[root.activeCount() + 64];
        for (int i = root.enumerate(all) - 1; i >= 0; i--) {
            if (all[i] != Thread.currentThread() && all[i].getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }

    private static boolean sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /** The topmost showing dialog, or null. */
    public static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view with that resource id name in the topmost showing dialog, else in the activity. */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = topDialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    /** The user's tap on a shown view. */
    public void click(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " is shown");
        }
        view.performClick();
        settle();
    }

    /** The text of that view (a TextView). */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** The web view of the topmost showing dialog that has one. */
    public static WebView webView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            WebView found = shown.get(i).isShowing() ? findWebView(shown.get(i).getWindow().getDecorView()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The web view reaches each address in turn (onPageStarted, then onPageFinished). */
    public static void load(String... urls) {
        WebView webView = webView();
        ShadowWebView shadow = shadowOf(webView);
        for (String url : urls) {
            shadow.getWebViewClient().onPageStarted(webView, url, null);
            shadow.getWebViewClient().onPageFinished(webView, url);
            settle();
        }
    }

    /** The user's form post to a sign-in page; returns where the page redirects. */
    public static String post(String url, String form) throws Exception {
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

    /** The activity a dialog belongs to. */
    public static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** The shown web page meets a certificate error and the user taps the alert's "계속"; whether the page went on. */
    public boolean continueAfterCertificateError() {
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        };
        WebView webView = webView();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("CN=sign-in", "CN=unknown", "", ""),
                        shadowOf(webView).getLastLoadedUrl()));
        settle();
        click("button1");
        return proceeded[0];
    }

    /** The result of the last activity the SDK started for a result, handed back as the system does. */
    public void result(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started == null ? new Intent() : started.intent, resultCode, data);
        settle();
    }

    /** The Google sign-in the SDK started answers with that account. */
    public void googleSignedIn(String id, String displayName, String email, String idToken) {
        result(Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("displayName", displayName)
                .putExtra("email", email).putExtra("idToken", idToken));
    }

    public void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The id names of the clickable views of the topmost showing dialog. */
    public List<String> clickable() {
        List<String> names = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), names);
        }
        return names;
    }

    private void collect(View view, List<String> names) {
        if (view.isClickable() && view.getId() > 0 && view.isShown()) {
            names.add(activity.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** The last message Unity received. */
    public static String lastMessage() {
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /** The messages logged with that tag. */
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(l -> out.add(l.msg));
        return out;
    }

    /** A small HTTP server on a free loopback port that answers every request with handler; started. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }
}
