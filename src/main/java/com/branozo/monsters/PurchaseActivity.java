/*
 * Wires the purchase and login controllers into the activity lifecycle and exposes them through
 * static methods. onCreate stores the instance in a static field, builds both controllers and
 * registers a WechatUtil listener. After that, each lifecycle and activity-result callback is
 * forwarded to the purchase controller. The static entry points do nothing until onCreate has run.
 * Once it has, they post the work to a Handler, so the controller call runs on the main thread
 * whatever thread called them. Results flow back through three static native methods as an integer
 * state or JSON strings.
 */
package com.branozo.monsters;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.login.LoginListener;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.platform.wechat.WechatUtil;
import com.branozo.onesdk.purchase.PurchaseController;
import com.branozo.onesdk.purchase.PurchaseInitState;
import com.branozo.onesdk.purchase.PurchaseListener;
import com.branozo.onesdk.purchase.PurchaseResult;
import com.branozo.onesdk.utils.AndroidUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PurchaseActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and read by every static entry point; it is null before the first onCreate.
     */
    private static PurchaseActivity _instance;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and any work
     * posted to it runs there.
     */
    private Handler _handler;
    private PurchaseController _iapController;
    private LoginController _loginController;

    /**
     * Receives the channel number from PlatformEnum.getChannel and the mapped init state.
     */
    private static native void onInitComplete(int channel, int result);

    private static native void onPurchaseComplete(String jsonData);

    private static native void onUpdateProducts(String jsonInfo);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        this._handler = new Handler();
        this._iapController = new PurchaseController(this, new PurchaseListener() {
            @Override
            public void initComplete(PlatformEnum platform, PurchaseInitState result) {
                // InitedSuccess gives 1 and InitedFail gives -1. Any other PurchaseInitState
                // leaves the value at 0.
                int native_result = 0;
                if (result == PurchaseInitState.InitedSuccess) {
                    native_result = 1;
                } else if (result == PurchaseInitState.InitedFail) {
                    native_result = -1;
                }
                PurchaseActivity.onInitComplete(platform.getChannel(), native_result);
            }

            @Override
            public void updateProducts(String jsonInfo) {
                PurchaseActivity.onUpdateProducts(jsonInfo);
            }

            @Override
            public void payComplete(PurchaseResult purchaseResult) {
                PurchaseActivity.onPurchaseComplete(purchaseResult.getJsonData());
            }
        });
        // onCreate is forwarded by hand because the controller is only built inside this method,
        // after super.onCreate has returned.
        this._iapController.onCreate();
        // The login listener ignores its result, so login outcomes are not passed to the native
        // side from here.
        this._loginController = new LoginController(this, new LoginListener() {
            @Override
            public void loginResult(String loginInfo) {
            }
        });
        this._loginController.onCreate();
        // Only one specific package name triggers an automatic guest login at startup. Other
        // builds wait for a static login call.
        if ("com.mf.monsterblast.tencent".equals(getPackageName())) {
            this._loginController.login("guest");
        }
        WechatUtil.regToWx(this, new WechatListener() {
            @Override
            public void onResponse(int resp, Object data) {
                // Every response code is forwarded to the native share callback. The data object
                // is dropped and the boolean return value is not used.
                PlatformInterface.nativeWechatShareCallback(resp);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback calls super first and then the purchase controller. Only
        // onConfigurationChanged also reaches the login controller.
        this._iapController.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this._iapController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this._iapController.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this._iapController.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this._iapController.onResume();
        // Runs on every resume, after the purchase controller's onResume.
        AndroidUtil.setClipboardValueOnResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GameActivity overrides this method and calls super, so the purchase controller still
        // receives the result before GameActivity's own settings check.
        this._iapController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this._iapController.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this._iapController.onConfigurationChanged(newConfig);
        this._loginController.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this._iapController.onDestroy();
    }

    private void _login(final String loginInfo) {
        // Posting keeps every controller call on the main thread. Because the call is only queued,
        // it has not happened yet when the static method returns.
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseActivity.this._loginController.login(loginInfo);
            }
        });
    }

    private void _logout() {
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseActivity.this._loginController.logout();
            }
        });
    }

    private void _init(final String initValue) {
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseActivity.this._iapController.initIAPs(initValue);
            }
        });
    }

    private void _purchase(final String purchaseData) {
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseActivity.this._iapController.purchase(purchaseData);
            }
        });
    }

    private void _finish(final String finishParameter) {
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseActivity.this._iapController.finish(finishParameter);
            }
        });
    }

    private void _restore() {
        this._handler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseActivity.this._iapController.restore();
            }
        });
    }

    /**
     * Each static entry point silently drops the call when no activity has been created yet.
     */
    public static void login(String loginInfo) {
        if (_instance != null) {
            _instance._login(loginInfo);
        }
    }

    public static void logout() {
        if (_instance != null) {
            _instance._logout();
        }
    }

    public static void initPurchase(String initValue) {
        if (_instance != null) {
            _instance._init(initValue);
        }
    }

    public static void startPurchase(String purchaseData) {
        if (_instance != null) {
            _instance._purchase(purchaseData);
        }
    }

    public static void finishPurchase(String finishParameter) {
        if (_instance != null) {
            _instance._finish(finishParameter);
        }
    }

    public static void restorePurchase() {
        if (_instance != null) {
            _instance._restore();
        }
    }

    private boolean _exitGame() {
        // Unlike the other operations, this call is not posted. The controller runs on the
        // caller's thread so the answer can be returned at once.
        return this._iapController.exitGame();
    }

    @NonNull
    public static String exitGame() {
        // Returns "false" both when no instance exists and when the controller returns false.
        return (_instance != null && _instance._exitGame()) ? "true" : "false";
    }
}
