/*
 * Stand-in for the Baidu single-game SDK (com.duoku.platform.single): only the members the project calls.
 * Billing is not rebuilt. Answers are the SDK's JSON: init answers function_code 5001 (init done); the pay
 * center answers function_status_code 3012 (user cancel) unless a test sets stubs.Switches.paid, then 3010
 * (paid) with a new bd_order_id; the exit dialog answers only when stubs.Switches.confirmExit (confirm).
 * Statistics and the floating service do nothing.
 */
package com.duoku.platform.single;

import android.app.Activity;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.util.UUID;

import stubs.Switches;

public class DKPlatform {
    private static final DKPlatform instance = new DKPlatform();

    public static DKPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, Object unused1,
                     Object unused2, final IDKSDKCallBack callBack) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                callBack.onResponse("{\"function_code\":5001}");
            }
        });
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callBack) {
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo props, final IDKSDKCallBack callBack,
                                        String payCenter) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    callBack.onResponse("{\"function_status_code\":3010,\"bd_order_id\":\""
                            + UUID.randomUUID().toString().replace("-", "") + "\"}");
                } else {
                    callBack.onResponse("{\"function_status_code\":3012}");
                }
            }
        });
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
    }

    public void stopSuspenstionService(Activity activity) {
    }

    public void bdgameExit(Activity activity, final IDKSDKCallBack callBack) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.confirmExit) {
                    callBack.onResponse("{}");
                }
            }
        });
    }
}
