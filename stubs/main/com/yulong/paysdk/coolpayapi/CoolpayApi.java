/*
 * Stand-in for the Coolpad pay SDK (com.yulong.paysdk): only the members the project calls. Billing is
 * not rebuilt: startPay answers status -2 (cancelled by the user) unless a test sets
 * stubs.Switches.paid, and then status 0 (paid).
 */
package com.yulong.paysdk.coolpayapi;

import android.app.Activity;
import android.content.Context;

import com.yulong.paysdk.beens.CoolPayResult;
import com.yulong.paysdk.beens.PayInfo;
import com.yulong.paysdk.payinterface.IPayResult;

import stubs.Switches;

public class CoolpayApi {
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_CANCELLED = -2;

    private CoolpayApi() {
    }

    public static CoolpayApi createCoolpayApi(Context context, String appId) {
        return new CoolpayApi();
    }

    public void startPay(Activity activity, PayInfo payInfo, Object account, final IPayResult payResult, int option1,
            int option2) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    payResult.onResult(new CoolPayResult(PAY_SUCCESS, "paid"));
                } else {
                    payResult.onResult(new CoolPayResult(PAY_CANCELLED, "payment cancelled by the user"));
                }
            }
        });
    }
}
