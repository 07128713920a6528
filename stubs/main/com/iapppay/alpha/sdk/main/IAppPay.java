/*
 * Stand-in for the iapppay alpha pay SDK (com.iapppay.alpha.sdk.main.IAppPay): only the members the
 * project calls. Billing is not rebuilt: startPay answers 2 (cancelled) unless a test sets
 * stubs.Switches.paid, then 0 (paid) with the platform's answer "transdata=...&sign=...&signtype=RSA"
 * (SHA1withRSA, URL-encoded). The stand-in signs that answer only with platformPrivateKey, which only a
 * test sets; without it the signature is empty and fails the wrapper's verification.
 */
package com.iapppay.alpha.sdk.main;

import android.app.Activity;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONObject;

import stubs.Switches;

public class IAppPay {
    /** The platform's RSA private key (PKCS#8, Base64) that signs paid answers; null unless a test sets it. */
    public static String platformPrivateKey = null;

    public interface PayResultCallback {
        void onPayResult(int resultCode, String signValue, String resultInfo);
    }

    public static void init(Activity activity, String appId) {
    }

    public static void startPay(Activity activity, final String params, final PayResultCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (!Switches.paid) {
                    callback.onPayResult(2, null, "cancelled by user");
                    return;
                }
                String answer = "";
                String sign = "";
                try {
                    // The answer names the order that was paid.
                    JSONObject order = new JSONObject(URLDecoder.decode(
                            params.substring("transdata=".length(), params.indexOf("&sign=")), "UTF-8"));
                    JSONObject paid = new JSONObject();
                    paid.put("cporderid", order.optString("cporderid"));
                    paid.put("money", order.optDouble("price"));
                    paid.put("result", 0);
                    answer = paid.toString();
                    if (platformPrivateKey != null) {
                        Signature signature = Signature.getInstance("SHA1withRSA");
                        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                                new PKCS8EncodedKeySpec(Base64.decode(platformPrivateKey, Base64.DEFAULT))));
                        signature.update(answer.getBytes("UTF-8"));
                        sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
                    }
                    answer = URLEncoder.encode(answer, "UTF-8");
                    sign = URLEncoder.encode(sign, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onPayResult(0, "transdata=" + answer + "&sign=" + sign + "&signtype=RSA", "success");
            }
        });
    }
}
