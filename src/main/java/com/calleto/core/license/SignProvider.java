/*
 * Checks an RSA signature over UTF-8 text with a SHA1withRSA verifier and a Base64-encoded X.509
 * public key, collapsing every failure into false.
 */
package com.calleto.core.license;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * RSA签名校验
 */
public class SignProvider {

    private SignProvider() {
    }

    /**
     * 用X.509格式的RSA公钥校验签名，任何错误均返回false
     */
    public static boolean verify(String publicKeyBase64, String text, String signatureBase64) {
        // A null or blank key or signature, or null text, fails before any crypto work; empty text
        // is still verified.
        if (publicKeyBase64 == null || publicKeyBase64.trim().isEmpty() || text == null
                || signatureBase64 == null || signatureBase64.trim().isEmpty()) {
            return false;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKeyBase64)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(text.getBytes("UTF-8"));
            return signature.verify(Base64.getMimeDecoder().decode(signatureBase64));
        } catch (Exception e) {
            // Malformed Base64, bad key material and unavailable algorithms all land here, so
            // false does not distinguish a wrong signature from bad input.
            return false;
        }
    }
}
