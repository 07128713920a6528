/*
 * Stand-in for the Letv game SDK (com.le.legamesdk): only the members the project calls. Sign-in and
 * billing are not rebuilt: sign-in answers cancelled unless stubs.Switches.signedIn is set, pay
 * answers CANCEL unless a test sets stubs.Switches.paid, the exit dialog answers cancel unless
 * stubs.Switches.confirmExit. Lifecycle calls do nothing.
 */
package com.le.legamesdk;

import android.app.Activity;
import android.content.Context;

import com.le.accountoauth.utils.LeUserInfo;
import com.letv.lepaysdk.smart.LePayInfo;

import java.util.UUID;

import stubs.Switches;

/**
 * getInstance returns null until init has run, and later init calls keep the first instance. A
 * signed-in answer always carries user id le_user with a new random access token, and the stub
 * never calls onLoginFailure or the ActionCallBack.
 */
public class LeGameSDK {
    private static LeGameSDK instance;

    public interface LoginCallback {
        void onLoginSuccess(LeUserInfo info);

        void onLoginFailure(int code, String message);

        void onLoginCancel();
    }

    public interface PayCallback {
        void onPayResult(String code, String msg);
    }

    public interface ActionCallBack {
        void onExitApplication();
    }

    public interface ExitCallback {
        void onSdkExitConfirmed();

        void onSdkExitCanceled();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LeGameSDK();
        }
    }

    public static LeGameSDK getInstance() {
        return instance;
    }

    public void onCreate(Activity activity, ActionCallBack callBack) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void doLogin(Activity activity, final LoginCallback callback, boolean silent) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.signedIn) {
                    callback.onLoginSuccess(new LeUserInfo("le_user", UUID.randomUUID().toString()));
                } else {
                    callback.onLoginCancel();
                }
            }
        });
    }

    public void doPay(Activity activity, LePayInfo payInfo, final PayCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    callback.onPayResult("SUCCESS", "paid");
                } else {
                    callback.onPayResult("CANCEL", "cancelled by user");
                }
            }
        });
    }

    public void onExit(Activity activity, final ExitCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.confirmExit) {
                    callback.onSdkExitConfirmed();
                } else {
                    callback.onSdkExitCanceled();
                }
            }
        });
    }
}
