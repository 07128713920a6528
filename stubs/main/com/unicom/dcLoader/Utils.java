/*
 * Stand-in for the China Unicom (WoStore) pay SDK (com.unicom.dcLoader): only the members the project
 * calls. initPayContext initialises it (isInit() is then true). Billing is not rebuilt: pay answers
 * flag 3 (cancelled by the user) unless a test sets stubs.Switches.paid, and then flag 1 (paid);
 * before initPayContext it answers flag 2 (failed).
 */
package com.unicom.dcLoader;

import android.content.Context;

import stubs.Switches;

public class Utils {
    private static final int PAY_SUCCESS = 1;
    private static final int PAY_FAILED = 2;
    private static final int PAY_CANCELLED = 3;

    private static final Utils INSTANCE = new Utils();

    private boolean _inited = false;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, int flag2, String error);
    }

    private Utils() {
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initPayContext(Context context, UnipayPayResultListener listener) {
        _inited = true;
    }

    public boolean isInit() {
        return _inited;
    }

    public void pay(Context context, final String payCode, String orderId, final UnipayPayResultListener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (!_inited) {
                    listener.PayResult(payCode, PAY_FAILED, 0, "pay SDK not initialised");
                } else if (Switches.paid) {
                    listener.PayResult(payCode, PAY_SUCCESS, 0, "");
                } else {
                    listener.PayResult(payCode, PAY_CANCELLED, 0, "cancelled by the user");
                }
            }
        });
    }
}
