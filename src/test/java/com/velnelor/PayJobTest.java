/*
 * Runs Pay against a BillingClient whose static paidAnswer decides the outcome: null leaves the
 * purchase unpaid, while a Purchase makes it paid and sends it to the server's callback to verify.
 * The server keeps a pay mark holding item, amount, server id and pay_ext, and once an order is
 * verified stores it under "13:" plus the order id. Unity gets 10 on success and 11 otherwise.
 * unpaid() clears paidAnswer after every test so a purchase cannot carry into the next one.
 */
package com.velnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;
import com.talsaren.android.TalsaRen;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Pay (item id, server id, pay_ext), a Google Play purchase verified by the server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @After
    public void unpaid() {
        BillingClient.paidAnswer = null;
    }

    /** Settles until Unity has one more message: each retry of the verification is posted to the main looper. */
    private static void awaitMessage(int before) {
        // Settles at most 20 times, stopping once the count reaches before+1; the assert requires
        // exactly one new message, so none, or two, both fail.
        int n = before + 1;
        for (int i = 0; i < 20 && UnityPlayer.messages.size() < n; i++) {
            UnityHost.settle();
        }
        assertEquals(n, UnityPlayer.messages.size());
    }

    @Test
    public void unpaidGives11PaidGives10AfterTheServersVerification() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        int marks = UnityHost.server.payMarks.size();
        // Even unpaid, a pay mark is posted with gem_100, pay_amount 1100, server id and pay_ext,
        // and Unity gets 11 with "fill".
        host.activity.Pay("gem_100", "s1", "ext-1");
        UnityHost.settle();
        assertEquals("[11,\"fill\"]", UnityHost.lastMessage());
        Map<String, String> mark = UnityHost.server.payMarks.get(marks);
        assertEquals("gem_100", mark.get("item"));
        assertEquals("1100", mark.get("pay_amount"));
        assertEquals("s1", mark.get("server_id"));
        assertEquals("ext-1", mark.get("pay_ext"));

        // With paidAnswer set, the verified order is stored under "13:GPA.1" with the purchase
        // token, KRW, pay_ext and the logged-in user id.
        BillingClient.paidAnswer = new Purchase("gem_100", "com.velnelor", "GPA.1", "tok-1");
        host.activity.Pay("gem_100", "s1", "ext-1");
        UnityHost.settle();
        assertEquals("[10,\"支付成功\"]", UnityHost.lastMessage());
        Map<String, String> order = UnityHost.server.orders.get("13:GPA.1");
        assertEquals("gem_100", order.get("item"));
        assertEquals("tok-1", order.get("token"));
        assertEquals("KRW", order.get("pay_currency"));
        assertEquals("ext-1", order.get("pay_ext"));
        assertEquals(TalsaRen.LOGIN_AUTH_USERID, order.get("uid"));
    }

    @Test
    public void emptyItemIdGives104AsElevenAndNoUserGivesOnlyAToast() throws Exception {
        UnityHost host = new UnityHost();
        host.click("imageview");
        // An empty item id gives 11 with empty text even before login; with a real item but no
        // user, only the "pay uid null" toast appears and no message is sent.
        host.activity.Pay("", "s1", "ext-1");
        UnityHost.settle();
        assertEquals("[11,\"\"]", UnityHost.lastMessage());

        host.activity.Pay("gem_100", "s1", "ext-1");
        UnityHost.settle();
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("pay uid null", ShadowToast.getTextOfLatestToast());
    }

    /** A failing verification retries on the main thread, five attempts at most. */
    @Test
    public void failedVerificationRetriesThenReports() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        String callback = TalsaRen.GOOGLEPLAYV3_CALLBACK_URL;
        AtomicInteger hits = new AtomicInteger();
        // failures[0] is the hit number at which the handler switches GOOGLEPLAYV3_CALLBACK_URL
        // back to the real callback; that hit still gets a 503, and Integer.MAX_VALUE means every
        // attempt fails.
        int[] failures = {Integer.MAX_VALUE};
        HttpServer failing = UnityHost.serve(ex -> {
            if (hits.incrementAndGet() >= failures[0]) {
                TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = callback;
            }
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        String failingUrl = "http://localhost:" + failing.getAddress().getPort() + "/pay/callback";
        try {
            // The server never answers: five attempts, then 1 to the listener (Unity 11).
            TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = failingUrl;
            BillingClient.paidAnswer = new Purchase("gem_100", "com.velnelor", "GPA.2", "tok-2");
            int before = UnityPlayer.messages.size();
            host.activity.Pay("gem_100", "s1", "ext-2");
            awaitMessage(before);
            // Five hits is the retry limit; the last message is 11 with IOException text, and no
            // order is stored.
            assertEquals(5, hits.get());
            assertTrue(UnityHost.lastMessage().startsWith("[11,\"IOException"));
            assertFalse(UnityHost.server.orders.containsKey("13:GPA.2"));

            // It fails twice, then the stand-in verifies the third attempt.
            hits.set(0);
            // With failures[0] = 2, hit 1 fails, hit 2 fails and restores the URL, and attempt 3
            // reaches the real callback, so hits stays 2 and Unity gets 10.
            failures[0] = 2;
            TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = failingUrl;
            BillingClient.paidAnswer = new Purchase("gem_100", "com.velnelor", "GPA.3", "tok-3");
            host.activity.Pay("gem_100", "s1", "ext-3");
            awaitMessage(before + 1);
            assertEquals(2, hits.get());
            assertEquals("[10,\"支付成功\"]", UnityHost.lastMessage());
            assertEquals("ext-3", UnityHost.server.orders.get("13:GPA.3").get("pay_ext"));
        } finally {
            // The URL is static, so it is restored and the failing server stopped even when an
            // assertion throws.
            TalsaRen.GOOGLEPLAYV3_CALLBACK_URL = callback;
            failing.stop(0);
        }
    }
}
