/*
 * Stand-in for the Gionee offline game SDK (com.gionee.game.offlinesdk.GamePlatform): only the members
 * the project calls, init(Application, AppInfo) by reflection from MFApplication too. Billing is not
 * rebuilt: pay answers 1 (cancelled) unless a test sets stubs.Switches.paid, then 0 (paid).
 */
package com.gionee.game.offlinesdk;

import stubs.Calls;

import android.app.Activity;
import android.app.Application;

import stubs.Switches;

public class GamePlatform {

    public interface PayCallback {
        void onPayResult(int code, String message);
    }

    public static void init(Application application, AppInfo appInfo) {
        Calls.record("GamePlatform.init", appInfo);
    }

    public static void pay(Activity activity, String orderId, String productName, String price, String payload,
                           final PayCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    callback.onPayResult(0, "success");
                } else {
                    callback.onPayResult(1, "cancelled by user");
                }
            }
        });
    }
}
