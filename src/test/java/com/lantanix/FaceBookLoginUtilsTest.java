/*
 * Calls login twice, then feeds a Facebook login result back through FaceBookLoginUtils'
 * activity-result hook. It checks that exactly one listener receives it, as JSON of name, token
 * and user id, and that logout then tells that listener code 1.
 */
package com.lantanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** The Facebook login result reaches FaceBookLoginUtils' listener; logout reports a failed login. */
@RunWith(RobolectricTestRunner.class)
public class FaceBookLoginUtilsTest {

    @Test
    public void loginResultReachesTheListener() throws Exception {
        UnityHost host = new UnityHost();
        List<String> got = new ArrayList<>();
        FaceBookLoginUtils.facebooklogin(host.activity, (code, err, msg, data) -> got.add(code + "|" + err + "|" + data));
        // The first login's started activity is discarded; the second call's request code is the
        // one answered below.
        shadowOf(host.activity).getNextStartedActivityForResult();
        FaceBookLoginUtils.facebooklogin(host.activity, (code, err, msg, data) -> got.add(code + "|" + err + "|" + data));
        IntentForResult login = shadowOf(host.activity).getNextStartedActivityForResult();
        FaceBookLoginUtils.facebookActivityResult(login.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb-7").putExtra("name", "Kim").putExtra("token", "fbtok"));
        UnityHost.settle();
        // Only one entry arrives despite two login calls, so a repeated login doesn't deliver the
        // result twice.
        assertEquals(List.of("facebook|0|{\"username\":\"Kim\",\"token\":\"fbtok\",\"userid\":\"fb-7\"}"), got);
        FaceBookLoginUtils.facebooklogout();
        UnityHost.settle();
        // Logout reports error 1 with null data; subList skips the login entry.
        assertEquals(List.of("facebook|1|null"), got.subList(1, got.size()));
    }
}
