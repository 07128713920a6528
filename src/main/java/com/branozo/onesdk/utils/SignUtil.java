/*
 * Produces lower-case hex digests for signing orders. Both MD5 forms and the SHA-1 form end in
 * digest, which hashes the text's UTF-8 bytes.
 */
package com.branozo.onesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Lower-case hex digests used to sign orders.
 */
public class SignUtil {

    /**
     * MD5 of content + "&" + MD5(key).
     */
    public static String getMD5Sign(String content, String key) {
        // The key is hashed first and its hex is joined to the content. For content "a=1" and key
        // K, the sign is MD5("a=1&" + hex MD5 of K), so K itself never enters the outer hash.
        return digest("MD5", content + "&" + digest("MD5", key));
    }

    /**
     * The same over the fields joined as "k1=v1&k2=v2" in key order.
     */
    public static String getMD5Sign(Map<String, String> params, String key) {
        return getMD5Sign(StringUtils.map2String(params), key);
    }

    public static String getSHA1Sign(String content) {
        return digest("SHA-1", content);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking widens each byte to 0..255 and %02x pads it to two digits, so -1 prints
                // "ff" and 10 prints "0a". MD5 gives 32 characters and SHA-1 gives 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
