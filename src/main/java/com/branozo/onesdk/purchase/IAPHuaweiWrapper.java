/*
 * Adapts the Huawei OpenSDK payment. init resolves an app ID and a CP ID from parameters or
 * meta-data and initializes the SDK only when both are present. purchase hands product name, price
 * and order ID to the SDK. One shared handler turns the SDK's return code into a PurchaseResult
 * for the listener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.opensdk.OpenSDK;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

/**
 * 支付平台：Huawei
 *
 * 支付平台相关Key： 必须（appId：应用ID，cpId：开发者ID）
 *
 * 支付平台名称：Huawei
 */
public class IAPHuaweiWrapper extends IAPWrapper {

    /**
     * Reports the inherited product and order with the raw code and message; 0 gives Success,
     * 30000 Cancel and any other code Fail.
     */
    private OpenSDK.PayHandler _payHandler = new OpenSDK.PayHandler() {
        @Override
        public void onResult(int retCode, String message) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setCode(String.valueOf(retCode));
            result.setReason(message);
            switch (retCode) {
                case 0:
                    result.setState(PurchaseState.Success);
                    break;
                case 30000:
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

    IAPHuaweiWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Huawei;
    }

    @Override
    protected void init(String... initParameter) {
        String appId = null;
        String cpId = null;
        // With fewer than two parameters both IDs come from meta-data; an empty parameter also
        // falls back, one value at a time.
        if (initParameter.length >= 2) {
            appId = initParameter[0];
            cpId = initParameter[1];
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(_activity, "huawei_app_id");
        }
        if (TextUtils.isEmpty(cpId)) {
            cpId = AndroidUtil.getMetaValue(_activity, "huawei_cp_id");
        }

        // If either ID is missing, init reports failure and OpenSDK is not initialized, so
        // purchase assumes a successful init.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(cpId)) {
            OpenSDK.init(_activity, appId, cpId);
            _initState = PurchaseInitState.InitedSuccess;
        } else {
            _initState = PurchaseInitState.InitedFail;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        // The SDK takes name, price and order ID in this order; productId and the extra JSON are
        // not passed on.
        OpenSDK.pay(_activity, productName, price, orderId, _payHandler);
    }
}
