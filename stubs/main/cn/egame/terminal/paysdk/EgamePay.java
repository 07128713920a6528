/*
 * Stand-in for China Telecom's Aiyouxi pay SDK (cn.egame.terminal.paysdk): only the members the
 * project calls. Billing is not rebuilt: pay answers -2 (cancelled) unless a test sets
 * stubs.Switches.paid, then 0 (paid); the exit dialog answers cancel unless stubs.Switches.confirmExit.
 * moreGame starts the SDK's more-games screen as an intent with action
 * cn.egame.terminal.paysdk.MORE_GAMES.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Intent;

import stubs.Switches;

public class EgamePay {
    public interface PayCallback {
        void onPayResult(int resultCode, String message);
    }

    public interface ExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, final String payCode, String orderId, final PayCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    callback.onPayResult(0, "paid " + payCode);
                } else {
                    callback.onPayResult(-2, "cancelled by user");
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

    public static void moreGame(Activity activity) {
        activity.startActivity(new Intent("cn.egame.terminal.paysdk.MORE_GAMES"));
    }
}
