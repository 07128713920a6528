/*
 * Stand-in for the Anzhi single-game pay SDK (com.anzhi.djpay): only the members the project calls.
 * Billing is not rebuilt: pay answers 201 (cancelled) unless a test sets stubs.Switches.paid,
 * then 200 (paid).
 */
package com.anzhi.djpay.sdk;

import android.app.Activity;

import stubs.Switches;

public class AnzhidjPay {

    public interface PayCallback {
        void onPayResult(int code, String desc);
    }

    public static void init(Activity activity, String appKey, String appSecret) {
    }

    public static void pay(Activity activity, String orderId, String productName, String price, String payload,
                           final PayCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    callback.onPayResult(200, "success");
                } else {
                    callback.onPayResult(201, "cancelled by user");
                }
            }
        });
    }
}
