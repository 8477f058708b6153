package com.iap.tstore;

import android.text.TextUtils;
import android.util.Base64;

import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

/**
 * ONE store purchase checks: the signature of the purchase data with the licence public key
 * from the server config, and the payload of a new purchase.
 */
public class AppSecurity {

    private static final String TAG = "AppSecurity";

    /** true only when the signature verifies with the key in Tstore_Pay_Environment. */
    public static boolean verifyPurchase(String signedData, String signature) {
        String publicKey = TalsaRenAdstrack.Tstore_Pay_Environment;
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey)) {
            TalsaRenLogUtil.i(TAG, "verifyPurchase: missing data, signature or key");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA512withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            TalsaRenLogUtil.i(TAG, "verifyPurchase: " + e);
            return false;
        }
    }

    public static String generatePayload() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
