/*
 * Stand-in for the iapppay pay SDK (com.iapppay.sdk.main): only the members the project calls. Billing is
 * not rebuilt: pay answers 2 (user cancel) unless a test sets stubs.Switches.paid. Paid answers 0 with a
 * signvalue "transdata=...&sign=...&signtype=RSA" over the order's result, signed with the platform's
 * private key, which only a test may hand over in platformPrivateKey; without it the sign is empty and
 * fails the wrapper's check. An order that is not a signed order message answers 3 (failure).
 */
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

import org.json.JSONObject;

import java.util.UUID;

import stubs.Switches;

public class IAppPay {
    /** The platform's RSA private key (base64 PKCS#8); set only by tests, null means the stand-in cannot sign. */
    public static String platformPrivateKey = null;

    public static void init(Activity activity, int orientation, String appId, String clientId, String clientSecret) {
    }

    public static void startPay(Activity activity, String transdata, IPayResultCallback callback) {
        if (!Switches.paid) {
            answer(callback, 2, null, "cancelled by user");
            return;
        }
        String signvalue;
        try {
            JSONObject result = new JSONObject(IAppPayOrderUtils.fields(transdata).get("transdata"));
            result.put("transid", UUID.randomUUID().toString().replace("-", ""));
            result.put("result", 0);
            String sign = "";
            if (platformPrivateKey != null) {
                sign = IAppPayOrderUtils.sign(result.toString(), platformPrivateKey);
            }
            signvalue = IAppPayOrderUtils.signValue(result.toString(), sign);
        } catch (Exception e) {
            answer(callback, 3, null, "invalid order or platform key");
            return;
        }
        answer(callback, 0, signvalue, "paid");
    }

    private static void answer(final IPayResultCallback callback, final int code, final String signvalue,
                               final String info) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(code, signvalue, info, null);
            }
        });
    }
}
