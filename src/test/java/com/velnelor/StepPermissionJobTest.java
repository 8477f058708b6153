/*
 * Checks that step reports from the activity reach the local stats server with the expected fields
 * and MD5 signature, and that microphone permission requests run the granted or denied callback.
 * Each test builds a fresh UnityHost around MainActivity. Reports travel over HTTP to a static
 * server shared by every test, so each test counts the reports first and reads only the ones after
 * that count. Permission requests are answered by handing a result intent back to the activity
 * through answer().
 */
package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talsaren.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The install-funnel step reports and the record permission request. */
@RunWith(RobolectricTestRunner.class)
public class StepPermissionJobTest {

    /**
     * Polls every 20 ms for up to 500 rounds, about 10 s, until the list grows past before, then
     * returns the entry at index before; if no report came, get fails with an index error rather
     * than hanging.
     */
    private static Map<String, String> nextStep(PlatformServer steps, int before) throws InterruptedException {
        for (int i = 0; i < 500 && steps.steps.size() <= before; i++) {
            Thread.sleep(20); // StepUtils reports from its own executor thread
        }
        return steps.steps.get(before);
    }

    @Test
    public void stepReportReachesTheStatsServer() throws Exception {
        PlatformServer stats = UnityHost.stepServer();
        UnityHost host = new UnityHost();
        // The step server is static and keeps reports from earlier tests, so only entries from
        // this index on belong to this test.
        int before = stats.steps.size();
        host.activity.step(3);
        Map<String, String> report = nextStep(stats, before);
        assertEquals("3", report.get("step"));
        assertEquals("2301", report.get("chId"));
        assertEquals("com.velnelor", report.get("packageName"));
    }

    @Test
    public void stepSignatureLeavesOutTheSubstep() throws Exception {
        PlatformServer stats = UnityHost.stepServer();
        UnityHost host = new UnityHost();
        int before = stats.steps.size();
        host.activity.step(5, 2);
        Map<String, String> report = nextStep(stats, before);
        assertEquals("2", report.get("substep"));
        // The signed text covers chId, key and step but not substep, so recomputing it without
        // substep and matching proves the substep is left out.
        String signed = "&chId=2301&key=" + report.get("key") + "&step=5&signKey=YOUR_SIGN_KEY";
        // Signum 1 makes the 16 digest bytes a positive number, and %032x pads to 32 hex digits,
        // so a digest whose first byte is 0x0a still starts with "0a".
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, report.get("sign"));
    }

    /**
     * Reads the requested names without consuming the request, then returns RESULT_OK with the
     * same names and a one-element results array; host.result consumes the pending request, so it
     * handles a single permission only.
     */
    private static void answer(UnityHost host, int result) {
        String[] names = shadowOf(host.activity).peekNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        host.result(Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    @Test
    public void checkRecordPermissionAsksForTheMicrophone() throws Exception {
        UnityHost host = new UnityHost();
        host.activity.checkRecordPermission();
        // The request is started on the main looper, so it must idle before the started intent can
        // be peeked.
        UnityHost.settle();
        Intent request = shadowOf(host.activity).peekNextStartedActivityForResult().intent;
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO),
                List.of(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        answer(host, PackageManager.PERMISSION_GRANTED);
        // Once answered, the helper fragment under that tag has been removed.
        assertNull(host.activity.getFragmentManager().findFragmentByTag("com.velnelor.PermissionHelper"));
    }

    @Test
    public void permissionRequestRunsGrantedOrDeniedAndSkipsWhenGranted() throws Exception {
        UnityHost host = new UnityHost();
        List<String> ran = new ArrayList<>();
        Runnable granted = () -> ran.add("granted");
        Runnable denied = () -> ran.add("denied");
        String mic = Manifest.permission.RECORD_AUDIO;
        PermissionHelper.runOnPermissionGranted(host.activity, granted, denied, mic);
        UnityHost.settle();
        // The first request is answered granted and adds "granted"; the second is answered denied
        // and adds "denied".
        answer(host, PackageManager.PERMISSION_GRANTED);
        PermissionHelper.runOnPermissionGranted(host.activity, granted, denied, mic);
        UnityHost.settle();
        answer(host, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("granted", "denied"), ran);
        // With the permission already held, the next call runs granted at once and
        // checkRecordPermission starts nothing, so no request is left to peek.
        shadowOf(host.activity.getApplication()).grantPermissions(mic);
        PermissionHelper.runOnPermissionGranted(host.activity, granted, denied, mic);
        host.activity.checkRecordPermission();
        UnityHost.settle();
        assertEquals(List.of("granted", "denied", "granted"), ran);
        assertNull(shadowOf(host.activity).peekNextStartedActivityForResult());
    }

    @Test
    public void mtaEventsTakeAnyParam() { // nothing observable: no param may make it throw
        // Sets the static init flag before submitting null, non-JSON and JSON params; the test
        // passes only if none of the three calls throws.
        MTAProxy.isInit = true;
        MTAProxy.SubmitMTAEvent(1, null);
        MTAProxy.SubmitMTAEvent(2, "not json");
        MTAProxy.SubmitMTAEvent(3, "{\"status\":\"ok\"}");
    }
}
