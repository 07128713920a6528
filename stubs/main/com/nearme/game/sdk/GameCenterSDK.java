/*
 * Stand-in for the Oppo game center SDK (com.nearme.game.sdk): only the members the project calls,
 * init(String, Context) by reflection from MFApplication too. Billing is not rebuilt: pay answers
 * 1004 (cancelled) unless a test sets stubs.Switches.paid, then 1001 (paid); the exit dialog answers
 * cancel unless stubs.Switches.confirmExit.
 */
package com.nearme.game.sdk;

import stubs.Calls;

import android.app.Activity;
import android.content.Context;

import stubs.Switches;

public class GameCenterSDK {

    public interface PayCallback {
        void onPayResult(int code, String message);
    }

    public interface ExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void init(String appSecret, Context context) {
        Calls.record("GameCenterSDK.init", appSecret);
    }

    public static void pay(Activity activity, String orderId, String productName, int amount, String attach,
                           final PayCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    callback.onPayResult(1001, "success");
                } else {
                    callback.onPayResult(1004, "cancelled by user");
                }
            }
        });
    }

    public static void exit(Activity activity, final ExitCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.confirmExit) {
                    callback.onConfirmExit();
                } else {
                    callback.onCancelExit();
                }
            }
        });
    }
}
