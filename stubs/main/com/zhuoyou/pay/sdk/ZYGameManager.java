/*
 * Stand-in for the Zhuoyi pay SDK (com.zhuoyou.pay.sdk): only the members the project calls. Init
 * answers iniSuccess. Billing is not rebuilt: pay answers fail (cancelled by the user) unless a test
 * sets stubs.Switches.paid, and then success with a new order number.
 */
package com.zhuoyou.pay.sdk;

import android.content.Context;

import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

import java.util.UUID;

import stubs.Switches;

public class ZYGameManager {

    public static void init(Context context, final ZYInitListener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                listener.iniSuccess();
            }
        });
    }

    public static void pay(final PayParams payParams, Context context, final ZYRechargeListener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    listener.success(payParams, UUID.randomUUID().toString().replace("-", ""));
                } else {
                    listener.fail(payParams, "payment cancelled by the user");
                }
            }
        });
    }
}
