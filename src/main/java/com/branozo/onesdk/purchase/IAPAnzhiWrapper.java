/*
 * Adapts the Anzhi offline pay SDK. init resolves an app key and secret from parameters or
 * meta-data and initializes the SDK only when both are present. purchase passes order, name, price
 * and the inherited payload to the SDK. One shared callback maps the SDK's result code to a
 * PurchaseResult for the listener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.anzhi.djpay.sdk.AnzhidjPay;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

/**
 * 支付平台：安智（单机支付）
 *
 * 支付平台相关Key： 必须（appKey：应用appKey，appSecret：应用appSecret）
 *
 * 支付平台名称：Anzhi
 */
public class IAPAnzhiWrapper extends IAPWrapper {

    /**
     * Reports the product and order from the inherited fields and keeps the raw code and
     * description; 200 gives Success, 201 Cancel and any other code Fail.
     */
    private AnzhidjPay.PayCallback _payCallback = new AnzhidjPay.PayCallback() {
        @Override
        public void onPayResult(int code, String desc) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setCode(String.valueOf(code));
            result.setReason(desc);
            switch (code) {
                case 200:
                    result.setState(PurchaseState.Success);
                    break;
                case 201:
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

    IAPAnzhiWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Anzhi;
    }

    @Override
    protected void init(String... initParameter) {
        String appKey = null;
        String appSecret = null;
        // With fewer than two parameters both stay null and fall back to meta-data; an empty
        // parameter also falls back, one value at a time.
        if (initParameter.length >= 2) {
            appKey = initParameter[0];
            appSecret = initParameter[1];
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(_activity, "anzhi_app_key");
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = AndroidUtil.getMetaValue(_activity, "anzhi_app_secret");
        }

        // If either value is missing, init reports failure without initializing the SDK; purchase
        // assumes a successful init.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            AnzhidjPay.init(_activity, appKey, appSecret);
            _initState = PurchaseInitState.InitedSuccess;
        } else {
            _initState = PurchaseInitState.InitedFail;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        AnzhidjPay.pay(_activity, orderId, productName, price, _payload, _payCallback);
    }
}
