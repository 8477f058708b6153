/*
 * Runs a purchase verification for "gem_100" on an initialised host. It then inspects the first
 * verification request the host's server recorded.
 */
package com.iap.googleinapp.googleverify;

import static org.junit.Assert.assertEquals;

import com.velnelor.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** TalsaRenGooglePurchaseVerify sends a purchase to the server's verification for the game. */
@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseVerifyTest {

    @Test
    public void purchaseReachesTheVerification() throws Exception {
        UnityHost.initialised();
        // The arguments are the item, the package name and the purchase token, in that order.
        TalsaRenGooglePurchaseVerify.TalsaRenGooglePurchaseVerify("gem_100", "com.velnelor", "tok-9");
        UnityHost.settle();
        // get(0) throws if no verification request arrived, so the test also fails when nothing
        // was sent.
        Map<String, String> verify = UnityHost.server.verifies.get(0);
        assertEquals("gem_100", verify.get("item"));
        assertEquals("com.velnelor", verify.get("package_name"));
        assertEquals("tok-9", verify.get("token"));
        // game_id is not passed in. It must come from the game id that UnityHost.initialised set
        // up.
        assertEquals("YOUR_GAME_ID", verify.get("game_id"));
    }
}
