/*
 * Stand-in for the Migu (China Mobile game base) billing SDK (cn.cmgame.billing.api): only the members
 * the project calls. Billing is not rebuilt: a billing answers 3 (cancelled by the user) unless a test
 * sets stubs.Switches.paid, and then 1 (paid); before initializeApp it answers 2 (failed). The exit
 * dialog answers cancel unless stubs.Switches.confirmExit. moreGame shows a toast in place of the
 * SDK's game list.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import stubs.Switches;

public class GameInterface {
    private static final int BILLING_SUCCESS = 1;
    private static final int BILLING_FAILED = 2;
    private static final int BILLING_CANCELLED = 3;

    private static boolean _inited = false;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
        _inited = true;
    }

    public static void doBilling(Context context, boolean optionA, boolean optionB, final String billingIndex,
            String cpParam, final IPayCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (!_inited) {
                    callback.onResult(BILLING_FAILED, billingIndex, "billing SDK not initialised");
                } else if (Switches.paid) {
                    callback.onResult(BILLING_SUCCESS, billingIndex, "paid");
                } else {
                    callback.onResult(BILLING_CANCELLED, billingIndex, "cancelled by the user");
                }
            }
        });
    }

    public static void exit(Context context, final GameExitCallback callback) {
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

    public static void moreGame(final Context context) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "More games", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
