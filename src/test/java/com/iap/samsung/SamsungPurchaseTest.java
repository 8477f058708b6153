/*
 * Drives the Samsung purchase entry point against a test double of the IAP helper whose static
 * paidAnswer decides the outcome: null behaves as an unpaid purchase, and a PurchaseVo as a paid
 * one that the test server then verifies. Results from the purchase listener are collected as
 * "code:msg" strings. The verified order is read back from the server's orders map, keyed by a
 * channel number and the purchase id. Because paidAnswer is static, it is reset after every test.
 */
package com.iap.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.talsaren.android.TalsaRen;
import com.velnelor.UnityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** TalsaRenSamSungPurchase.samsumgPurchase, verified by the server (cid 30). */
@RunWith(RobolectricTestRunner.class)
public class SamsungPurchaseTest {

    /**
     * Listener callbacks may arrive from another thread, hence a copy-on-write list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void unpaid() {
        IapHelper.paidAnswer = null;
    }

    private void buy(UnityHost host, String purchaseId) throws Exception {
        // The purchase JSON carries the item, the pass-through extension, the price and the
        // currency that the server order is later checked against.
        IapHelper.paidAnswer = purchaseId == null ? null : new PurchaseVo("{\"itemId\":\"gold_5\","
                + "\"passThroughParam\":\"ext-1\",\"itemPrice\":1100,\"currencyCode\":\"KRW\","
                + "\"purchaseId\":\"" + purchaseId + "\"}");
        TalsaRenSamSungPurchase.samsumgPurchase(host.activity, "gold_5", "s1", "ext-1",
                (code, msg) -> results.add(code + ":" + msg));
        // A failed verification is retried from the main looper, one attempt per settle.
        for (int i = 0; i < 10 && results.isEmpty(); i++) {
            // An unpaid purchase never calls the listener, so it uses all ten settles before
            // returning.
            UnityHost.settle();
        }
    }

    @Test
    public void unpaidOnlyToastsPaidIsVerifiedByTheServer() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        buy(host, null);
        assertTrue(results.isEmpty());
        // The unpaid case only shows a toast and never calls the listener.
        assertEquals("Payment canceled", ShadowToast.getTextOfLatestToast());

        buy(host, "SP1");
        assertEquals(List.of("0:支付成功"), results);
        Map<String, String> order = UnityHost.server.orders.get("30:SP1");
        assertEquals("gold_5", order.get("item"));
        // The integer price 1100 arrives as "1100.0", so the amount travels to the server as a
        // floating value.
        assertEquals("1100.0", order.get("pay_amount"));
        assertEquals("s1", order.get("server_id"));
        assertEquals("ext-1", order.get("pay_ext"));
        assertEquals(TalsaRen.LOGIN_AUTH_USERID, order.get("uid"));
    }

    /** An unreachable server gets its attempts from the main thread, then the listener 1. */
    @Test
    public void unreachableServerEndsInOne() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String callback = TalsaRen.GOOGLEPLAYV3_CALLBACK_URL;
        // Pointing the callback URL at a path the server doesn't serve makes every verification
        // fail; the finally block restores the shared static so later tests use the real URL.
        TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = UnityHost.server.baseUrl() + "/pay/none";
        try {
            buy(host, "SP2");
        } finally {
            TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = callback;
        }
        assertEquals(1, results.size());
        // Once the retries are used up, the listener gets code 1 with a message that starts with
        // the name of the exception callback.
        assertTrue(results.get(0).startsWith("1:onFileNotFoundException"));
        assertFalse(UnityHost.server.orders.containsKey("30:SP2"));
    }
}
