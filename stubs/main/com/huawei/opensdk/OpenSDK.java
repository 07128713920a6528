/*
 * Stand-in for the Huawei game SDK (com.huawei.opensdk): only the members the project calls.
 * Billing is not rebuilt: pay answers 30000 (cancelled) unless a test sets stubs.Switches.paid,
 * then 0 (paid).
 */
package com.huawei.opensdk;

import android.app.Activity;

import stubs.Switches;

public class OpenSDK {

    public interface PayHandler {
        void onResult(int retCode, String message);
    }

    public static void init(Activity activity, String appId, String cpId) {
    }

    public static void pay(Activity activity, String productName, String price, String orderId,
                           final PayHandler handler) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    handler.onResult(0, "success");
                } else {
                    handler.onResult(30000, "cancelled by user");
                }
            }
        });
    }
}
