package com.velnelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavoto.authorization.httpconst.TalsaRenHttpConstant;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.personcenter.TalsaRenPermissions;
import com.talsaren.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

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
        TalsaRenPermissions.rootView = null;
        TalsaRenAdstrack.LemonRsaORNot = 0;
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

    /** Runs the main looper until idle and waits for the SDK's request threads to end. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while ((requestThreadsAlive() || !shadowOf(Looper.getMainLooper()).isIdle()) && sleep()
                && System.currentTimeMillis() < end);
    }

    private static boolean requestThreadsAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && t.isAlive() && t.getName().matches("Thread-\\d+")) {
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

    /** The topmost dialog's web page reaches that address. */
    public void page(String url) {
        WebView webView = findWebView(topDialog().getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebViewClient().onPageFinished(webView, url);
        settle();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The result of the last activity the SDK started for a result, handed back as the system does. */
    public void result(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started == null ? new Intent() : started.intent, resultCode, data);
        settle();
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
}
