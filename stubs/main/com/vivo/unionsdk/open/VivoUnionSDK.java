/*
 * Stand-in for the Vivo union SDK (com.vivo.unionsdk.open): only the members the project calls, initSdk by
 * reflection. Billing is not rebuilt: pay answers resCode "-1" (user cancel) unless a test sets
 * stubs.Switches.paid, then "0" (paid), with the order's Vivo order number; the exit dialog answers cancel
 * unless stubs.Switches.confirmExit.
 */
package com.vivo.unionsdk.open;

import stubs.Calls;

import android.app.Activity;
import android.content.Context;

import stubs.Switches;

public class VivoUnionSDK {

    public static void initSdk(Context context, String appId, boolean debug) {
        Calls.record("VivoUnionSDK.initSdk", appId, debug);
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        answerPay(payInfo, callback);
    }

    public static void payNow(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        answerPay(payInfo, callback);
    }

    private static void answerPay(final VivoPayInfo payInfo, final VivoPayCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    callback.onVivoPayResult(payInfo.transNo, true, "0");
                } else {
                    callback.onVivoPayResult(payInfo.transNo, false, "-1");
                }
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.confirmExit) {
                    callback.onExitConfirm();
                } else {
                    callback.onExitCancel();
                }
            }
        });
    }
}
