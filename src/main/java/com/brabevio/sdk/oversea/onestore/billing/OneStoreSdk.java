package com.brabevio.sdk.oversea.onestore.billing;

import android.util.Base64;

import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

/**
 * Holds the ONE store public key (base64 X.509, from IabHelper) for checking purchase signatures,
 * and makes developer payloads.
 */
public class OneStoreSdk {

    private static String publicKey;

    /**
     * Must be called before verifySignature; the key is parsed again on each check.
     */
    public static void init(String key) {
        publicKey = key;
    }

    /**
     * A random payload for one purchase flow.
     */
    public static String createPayload() {
        // A random 36-character UUID, different on every call.
        return UUID.randomUUID().toString();
    }

    /**
     * True when signature (base64) is a SHA512withRSA signature of signedData by the key given to
     * init; false for anything missing
     * or malformed.
     */
    public static boolean verifySignature(String signedData, String signature) {
        try {
            // A null key or signature fails inside the try, so it returns false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA512withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e("OneStore verifySignature failed: " + e);
            return false;
        }
    }
}
