/*
 * Adapts the Gionee offline game SDK. init resolves an API key and a private key from parameters
 * or meta-data and, when both are present, initializes GamePlatform on the Application with a
 * fixed pay mode. purchase passes order, name, price and the inherited payload, and one shared
 * callback maps the result code to a PurchaseResult.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.gionee.game.offlinesdk.AppInfo;
import com.gionee.game.offlinesdk.GamePlatform;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

/**
 * 支付平台：金立
 *
 * 支付平台相关Key： 必须（apiKey：应用ApiKey，privateKey：应用私钥，与MFApplication读取的meta-data相同）
 *
 * 支付平台名称：Jinli
 */
public class IAPJinliWrapper extends IAPWrapper {

    /**
     * Reports the inherited product and order with the raw code and message; 0 gives Success, 1
     * Cancel and any other code Fail.
     */
    private GamePlatform.PayCallback _payCallback = new GamePlatform.PayCallback() {
        @Override
        public void onPayResult(int code, String message) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setCode(String.valueOf(code));
            result.setReason(message);
            switch (code) {
                case 0:
                    result.setState(PurchaseState.Success);
                    break;
                case 1:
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

    IAPJinliWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Jinli;
    }

    @Override
    protected void init(String... initParameter) {
        String apiKey = null;
        String privateKey = null;
        // With fewer than two parameters both keys come from meta-data; an empty parameter also
        // falls back, one value at a time.
        if (initParameter.length >= 2) {
            apiKey = initParameter[0];
            privateKey = initParameter[1];
        }
        if (TextUtils.isEmpty(apiKey)) {
            apiKey = AndroidUtil.getMetaValue(_activity, "jinli_api_key");
        }
        if (TextUtils.isEmpty(privateKey)) {
            privateKey = AndroidUtil.getMetaValue(_activity, "jinli_private_key");
        }

        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(privateKey)) {
            // 与MFApplication相同的支付方式
            AppInfo appInfo = new AppInfo();
            appInfo.setApiKey(apiKey);
            appInfo.setPrivateKey(privateKey);
            // Picks the pay mode by its position in the enum, so reordering the constants of
            // AppInfo.PayMode changes the mode used.
            appInfo.setPayMode(AppInfo.PayMode.values()[2]);
            // Passes the Application context, which outlives this activity.
            GamePlatform.init(_activity.getApplication(), appInfo);
            _initState = PurchaseInitState.InitedSuccess;
        } else {
            // A missing key reports failure without initializing GamePlatform, so purchase assumes
            // a successful init.
            _initState = PurchaseInitState.InitedFail;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        GamePlatform.pay(_activity, orderId, productName, price, _payload, _payCallback);
    }
}
