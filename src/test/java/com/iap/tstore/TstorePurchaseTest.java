/*
 * Runs the ONE store purchase entry point against a test double of PurchaseClient whose static
 * paidAnswer supplies the purchase. Null acts as unpaid; otherwise it is a PurchaseData whose
 * signature is made here with the licence private key. The server checks that signature and
 * records the order keyed by channel and purchase id. A signature made over altered bytes is not
 * reported, and a purchase id seen before is answered 110. An unpaid purchase still leaves a pay
 * mark on the server, and listener results are gathered as "code:msg".
 */
package com.iap.tstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.talsaren.android.TalsaRen;
import com.velnelor.UnityHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** TalsaRen.LMTstore, a ONE store purchase reported to the server (cid 28). */
@RunWith(RobolectricTestRunner.class)
public class TstorePurchaseTest {

    /** The ONE store licence private key (PKCS#8); the server hands out its public half. */
    private static final String ONESTORE_PRIVATE_KEY =
            "MIICduDTBXDNUksbmlyN5d9EEIRVQBPDVfHdchLpAaYWTaKKBSrdDqZTFzke7ztCea+C5cmn5S1+rahnMV00FAeDlMMxswZC1Ngs"
            + "sEq3yuuU6zfMUTbC5is1tsXwR23zDCO5wTb+gia+Vpw7ssmK6xuvl68DG/VIa1hmRRa6xiCY53/OQUZMexoChdpEzCCWe8eIsMD3"
            + "NZKELK+TM4un5Y8uprJGOlYNSXTLuUWIgkDT6zoeFBPGeAtZCbl8M0jttK5vqUZPwtl5kDTGzhhDtDUs+N32JNElvsssl28kZjy5"
            + "/CVgwSLwCqROJ+ny19shchBLGjskLW0dLxQAhR3SwQ7BQ/Kun+s2mMyHS1JMkQ2Yl3VAip2p1yu6pi6F1EbrK/gd8JeHq3kFc61G"
            + "AQJBAJiiF4aeF9ApIQ1p1bldac4FEGfuh+uOa0QPuMTgTvDdwiOmLc+5QhmTIOBRlE9gN//huWtVCKeUAHYNqCZ2PAnQQRYFMPOv"
            + "wL/k4J2L9aPeGYiXBGp7qIfNmksVm6mMPy62Nvkip9ROxU8JV1dIJLiJBHZO1dBXmyZCnTShTrPLO99OZtHDb118n7GEnYePBs77"
            + "s3mmGIOMaTLpqEmBWJK5TpK7G7NML9mGKIAFaelkpjUcFj02Jj0MnYIrSM92OBI+J7QAOFPHGCMqIb9Q5wz1kSKeq309NSnvDVuY"
            + "wOF8ZJYqRhgfAb1zQgcIP3P7ZNTye97ZOvygyzsL0BXO8pYn7+9+/pXIl2BIJXVtnU38QVCgPZWVkXTkf0jeF6fVNQAscwIgXaw7"
            + "CfrF9f1WheV3tAP9nVdh9bUFvI5ug3eYnhLDCaL2rREUTfB=";

    /**
     * Collected as code:msg in a copy-on-write list, since the listener may run off the test
     * thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void unpaid() {
        PurchaseClient.paidAnswer = null;
    }

    /**
     * Logs in as a guest and gives the server a price for ruby_10, the only item these tests buy.
     */
    private static UnityHost loginAsGuest() throws Exception {
        UnityHost host = UnityHost.loginAsGuest();
        UnityHost.server.prices.put("ruby_10", "1100");
        return host;
    }

    /** A purchase signed with the licence key (or, when forged, over other data). */
    private static PurchaseData purchase(String purchaseId, boolean forged) throws Exception {
        // The order id is derived from the purchase id, so "P1" becomes order "ONE-P1".
        String json = "{\"orderId\":\"ONE-" + purchaseId + "\",\"packageName\":\"com.velnelor\","
                + "\"productId\":\"ruby_10\",\"purchaseId\":\"" + purchaseId + "\"}";
        // Signs with SHA512withRSA over the UTF-8 JSON bytes, using the private key decoded from
        // Base64 PKCS#8.
        Signature sig = Signature.getInstance("SHA512withRSA");
        sig.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(ONESTORE_PRIVATE_KEY))));
        // A forged purchase signs the JSON with a trailing space but ships the JSON without it, so
        // the signature is real yet doesn't match the data it comes with.
        sig.update((forged ? json + " " : json).getBytes(StandardCharsets.UTF_8));
        return new PurchaseData(json, Base64.getEncoder().encodeToString(sig.sign()));
    }

    private void buy(UnityHost host) {
        // A single settle lets the request and the listener callback complete before the caller
        // checks results.
        TalsaRen.LMTstore(host.activity, "ruby_10", "s1", "ext-1", (code, msg) -> results.add(code + ":" + msg));
        UnityHost.settle();
    }

    @Test
    public void unpaidReportsNothingPaidIsRecordedByTheServer() throws Exception {
        UnityHost host = loginAsGuest();
        // Remembering the count first makes the new mark the one at that index, whatever earlier
        // logins added.
        int marks = UnityHost.server.payMarks.size();
        buy(host);
        assertTrue(results.isEmpty());
        assertEquals("ruby_10", UnityHost.server.payMarks.get(marks).get("item"));

        PurchaseClient.paidAnswer = purchase("P1", false);
        buy(host);
        assertEquals(List.of("0:支付成功"), results);
        Map<String, String> order = UnityHost.server.orders.get("28:P1");
        assertEquals("ruby_10", order.get("item"));
        assertEquals("s1", order.get("server_id"));
        assertEquals("ext-1", order.get("pay_ext"));
        // Unlike the Samsung order, which carries the user under uid, this order carries it under
        // user_id.
        assertEquals(TalsaRen.LOGIN_AUTH_USERID, order.get("user_id"));
    }

    @Test
    public void forgedSignatureIsNotReportedRepeatedPurchaseGives110() throws Exception {
        UnityHost host = loginAsGuest();
        PurchaseClient.paidAnswer = purchase("P2", true);
        buy(host);
        assertTrue(results.isEmpty());
        assertFalse(UnityHost.server.orders.containsKey("28:P2"));

        PurchaseClient.paidAnswer = purchase("P3", false);
        buy(host);
        // Buys the same signed purchase twice: the first is recorded and succeeds, and the second
        // is refused with 110 because P3 is already among the orders.
        buy(host);
        assertEquals(List.of("0:支付成功", "110:purchase already recorded"), results);
    }
}
