/*
 * Pays through the Oppo GameCenterSDK. init takes the app secret from its first argument or from
 * the app_secret meta-data, initializes the SDK only when one is found, then reports the state.
 * purchase turns the price into cents and calls the SDK's pay. The answer comes back through the
 * shared _payCallback as a PurchaseResult for payComplete. exitGame hands leaving the app to the
 * SDK.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

/**
 * 支付平台：Oppo
 *
 * 支付平台相关Key： 必须（appSecret：应用appSecret，与MFApplication读取的meta-data相同）
 *
 * 支付平台名称：Oppo
 */
public class IAPOppoWrapper extends IAPWrapper {

    private GameCenterSDK.PayCallback _payCallback = new GameCenterSDK.PayCallback() {
        @Override
        public void onPayResult(int code, String message) {
            // The result starts as Fail with the code and message copied in. Code 1001 maps to
            // Success, 1004 to Cancel and any other code to Fail.
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setCode(String.valueOf(code));
            result.setReason(message);
            switch (code) {
                case 1001:
                    result.setState(PurchaseState.Success);
                    break;
                case 1004:
                    // 用户取消
                    result.setState(PurchaseState.Cancel);
                    break;
                default:
                    result.setState(PurchaseState.Fail);
                    break;
            }
            _listener.payComplete(result);
        }
    };

    IAPOppoWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Oppo;
    }

    @Override
    protected void init(String... initParameter) {
        String appSecret = null;
        // Any argument count of one or more is accepted here, and arguments after the first are
        // ignored.
        if (initParameter.length >= 1) {
            appSecret = initParameter[0];
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = AndroidUtil.getMetaValue(_activity, "app_secret");
        }

        if (!TextUtils.isEmpty(appSecret)) {
            GameCenterSDK.init(appSecret, _activity.getApplicationContext());
            _initState = PurchaseInitState.InitedSuccess;
        } else {
            _initState = PurchaseInitState.InitedFail;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        // 金额单位为分
        int amount = (int) Math.round(Double.valueOf(price) * 100);
        // amount is the price in cents rounded to the nearest cent, e.g. "6.00" gives 600 and
        // "0.99" gives 99. A non-numeric price throws NumberFormatException before pay.
        GameCenterSDK.pay(_activity, orderId, productName, amount, _payload, _payCallback);
    }

    @Override
    protected boolean exitGame() {
        // Returns true right after this call, before the user answers. The app quits only from
        // onConfirmExit, and onCancelExit does nothing.
        GameCenterSDK.exit(_activity, new GameCenterSDK.ExitCallback() {
            @Override
            public void onConfirmExit() {
                AndroidUtil.quit(_activity);
            }

            @Override
            public void onCancelExit() {

            }
        });
        return true;
    }
}
