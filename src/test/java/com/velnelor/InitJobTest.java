/*
 * Drives the game's startup through a UnityHost wrapped around a Robolectric MainActivity. It
 * covers the permission notice, which a click on "imageview" dismisses, then the runtime
 * permission request and its result, then LoginClause with its agreement dialog and config fetch.
 * Every test builds a new UnityHost, clicks views by resource name, and calls UnityHost.settle()
 * after each asynchronous step so posted work and server calls finish before the asserts run.
 * Outcomes are read from UnityPlayer.messages, the server's config and events, and static fields
 * on TalsaRen and TalsaRenAdstrack.
 */
package com.velnelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenLemonPermissionUtils;
import com.quavoto.useragree.TalsaRenUserAgrees;
import com.quavoto.useragree.TalsaRenUserAgreesDialog;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

/** The permission notice and request, and LoginClause (agreement, config; Unity 1 or 2). */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void permissionNoticeThenRuntimeRequestReportsResult() throws Exception {
        UnityHost host = new UnityHost();
        // Nothing is requested while the notice is up; the click on "imageview" is what sends the
        // runtime request for both permissions, in the order given in asked.
        assertNull(shadowOf(host.activity).getLastRequestedPermission());
        host.click("imageview");
        PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, request.requestedPermissions);

        List<String> reports = new ArrayList<>();
        // The game's listener is kept so the wrapper below can forward each result to it after
        // recording the code and denied text, leaving the game's own handling in place.
        TalsaRen.IPermissionUtilsListener game = TalsaRen.PermissionUtilsListenter;
        TalsaRen.PermissionUtilsListenter = (code, denied) -> {
            reports.add(code + ":" + denied);
            game.onComplete(code, denied);
        };
        // First result is mixed, granted then denied: the expected report is code 1 naming
        // WRITE_EXTERNAL_STORAGE, and misRequirePermission stays true.
        host.activity.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(TalsaRenLemonPermissionUtils.misRequirePermission);
        // Second result grants both: it reports code 0 with an empty denied part, clears
        // misRequirePermission, and the list check fixes the order of both reports.
        host.activity.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(TalsaRenLemonPermissionUtils.misRequirePermission);
        assertEquals(List.of("1:" + Manifest.permission.WRITE_EXTERNAL_STORAGE, "0:"), reports);
    }

    /** The game's activity is recreated before the notice is accepted: the notice shows in the new one. */
    @Test
    public void permissionNoticeFollowsARecreatedActivity() throws Exception {
        new UnityHost();
        // The second activity is set up while the first one's notice is still pending; after
        // settle the top dialog's owning activity must be this new instance, not host.activity.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityHost.settle();
        assertSame(recreated, UnityHost.activityOf(UnityHost.topDialog()));
    }

    @Test
    public void agreementThenConfigGivesUnityOne() throws Exception {
        UnityHost host = new UnityHost();
        host.click("imageview");
        // LoginClause runs only after the notice is dismissed; settle lets the config request
        // finish, yet Unity gets nothing until the agreement is accepted.
        host.activity.LoginClause();
        UnityHost.settle();
        assertTrue(UnityPlayer.messages.isEmpty());
        host.click("com_funapps_buttonyes");
        // Accepting sends exactly one message, code 1; googleClientId from the server config is
        // copied into TalsaRenAdstrack, and the newest server event carries action "1".
        assertEquals(List.of("[1,null]"), UnityPlayer.messages);
        assertEquals(UnityHost.server.config.get("googleClientId"), TalsaRenAdstrack.googleClientId);
        assertEquals("1", UnityHost.server.events.get(UnityHost.server.events.size() - 1).get("action"));
    }

    @Test
    public void configServerDownGivesUnityTwo() throws Exception {
        UnityHost host = new UnityHost();
        host.click("imageview");
        // Port 0 gives a free port; the talsaren.server system property is set to this server's
        // base URL before LoginClause, the server is stopped after settle, and accepting then
        // yields code 2 instead of 1.
        PlatformServer down = PlatformServer.start(0);
        System.setProperty("talsaren.server", down.baseUrl());
        host.activity.LoginClause();
        UnityHost.settle();
        down.stop();
        host.click("com_funapps_buttonyes");
        assertEquals(List.of("[2,null]"), UnityPlayer.messages);
    }

    /** The agreement flow in another language shows nothing; a notice made to hide its cancel button hides it. */
    @Test
    public void agreementInAnotherLanguageAndNoticeWithoutCancel() throws Exception {
        UnityHost host = new UnityHost();
        host.click("imageview");
        // With TalsaRen.LANG set to "us", the agreement notice puts up no dialog at all, so
        // topDialog is still null after settle.
        TalsaRen.LANG = "us";
        TalsaRenUserAgrees.talsaRenUserAgreeNotice(host.activity);
        UnityHost.settle();
        assertNull(UnityHost.topDialog());
        new TalsaRenUserAgreesDialog(host.activity, true, "OK", "notice", null).show();
        assertEquals(View.GONE, host.find("btn_cancel").getVisibility());
    }

    @Test
    public void agreementShownOnFirstRunAndOnChangeOnly() throws Exception {
        UnityHost host = new UnityHost();
        host.click("imageview");
        // First pass: the agreement is shown and accepted, sending code 1.
        host.activity.LoginClause();
        UnityHost.settle();
        host.click("com_funapps_buttonyes");

        // Second LoginClause with the server's privacyTime unchanged: no dialog appears, yet a
        // second code 1 is sent, giving two messages.
        host.activity.LoginClause();
        UnityHost.settle();
        assertNull(UnityHost.topDialog());
        assertEquals(List.of("[1,null]", "[1,null]"), UnityPlayer.messages);

        // Raising privacyTime by one makes the agreement show again; no message goes out while it
        // waits, and accepting it makes the count 3.
        UnityHost.server.privacyTime++;
        host.activity.LoginClause();
        UnityHost.settle();
        assertNotNull(host.find("com_funapps_buttonyes"));
        assertEquals(2, UnityPlayer.messages.size());
        host.click("com_funapps_buttonyes");
        assertEquals(3, UnityPlayer.messages.size());
    }
}
