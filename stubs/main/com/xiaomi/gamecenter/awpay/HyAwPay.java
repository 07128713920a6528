/*
 * Stand-in for the Xiaomi pay SDK (com.xiaomi.gamecenter.awpay): only the members the project calls.
 * Billing is not rebuilt: a payment answers onError (cancelled by the user) unless a test sets
 * stubs.Switches.paid, and then onSuccess with the order id. Without init (app id and key) a payment
 * answers onError (not initialised).
 */
package com.xiaomi.gamecenter.awpay;

import stubs.Calls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.awpay.purchase.FeePurchase;

import stubs.Switches;

public class HyAwPay {
    private static final int ERROR_NOT_INITIALISED = -1;
    private static final int ERROR_CANCELLED = -2;

    private static final HyAwPay INSTANCE = new HyAwPay();

    private static boolean _inited = false;

    private HyAwPay() {
    }

    public static void init(Context context, String appId, String appKey) {
        Calls.record("HyAwPay.init", appId, appKey);
        _inited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static HyAwPay getInstance() {
        return INSTANCE;
    }

    public void wxPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay(purchase, callback);
    }

    public void aliPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay(purchase, callback);
    }

    private void pay(final FeePurchase purchase, final PayResultCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (!_inited) {
                    callback.onError(ERROR_NOT_INITIALISED, "pay SDK not initialised");
                } else if (Switches.paid) {
                    callback.onSuccess(purchase.getCpOrderId());
                } else {
                    callback.onError(ERROR_CANCELLED, "payment cancelled by the user");
                }
            }
        });
    }
}
