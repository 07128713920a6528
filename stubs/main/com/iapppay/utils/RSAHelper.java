/*
 * Stand-in for the iapppay SDK's RSA helper (com.iapppay.utils): verifies a base64 signature of the text
 * with a base64 X.509 RSA public key.
 */
package com.iapppay.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAHelper {
    public static boolean verify(String content, String publicKey, String sign) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        signature.update(content.getBytes("UTF-8"));
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
