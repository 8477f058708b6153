package com.lemonrsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request fields (the password) with the platform server's RSA public key.
 */
public class TalsaRenRsa {

    /** The platform's public key, X.509 DER in Base64. */
    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3X5dsDVo9sBy3MCAqZ8N42N5e96w+V+Ffz5xlArZLYe7nVuG8zzY5TOQoG+RvoM8lVlSc8esVqW3ruOpFQL4sJFCvCi7p56hYCqZ087tbUGtBp2HX0I0VoRUmR2oDiRyaAwqosDV4yE8+Xy5tsWJB2f7StTPPLnaomnHGygRnVwIDAQAB";

    /** RSA/ECB/PKCS1Padding of the UTF-8 bytes, as Base64 without line breaks. */
    public static String rsaEncrypt(String s) {
        try {
            byte[] der = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(s.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
