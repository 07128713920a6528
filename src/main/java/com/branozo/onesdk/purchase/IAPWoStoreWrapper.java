/*
 * Bridges the shared purchase flow to the payment SDK in com.unicom.dcLoader.Utils. init sets up
 * the SDK pay context and records the init state. purchase picks the product code and starts
 * payment. One shared listener turns each pay callback into a PurchaseResult for the
 * PurchaseListener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;

public class IAPWoStoreWrapper extends IAPWrapper {

    /**
     * The result starts as Fail, which also clears _purchasing, and then flag picks the state: 1
     * is Success, 3 is Cancel and any other value stays Fail. The raw values are kept as original
     * data, such as payCode=A&flag=1&flag2=0&error=ok.
     */
    private Utils.UnipayPayResultListener _payListener = new Utils.UnipayPayResultListener() {
        @Override
        public void PayResult(String payCode, int flag, int flag2, String e) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId,
                    "payCode=" + payCode + "&flag=" + flag + "&flag2=" + flag2 + "&error=" + e);
            result.setCode(String.valueOf(flag));
            result.setReason(e);
            switch (flag) {
                case 1:
                    // 支付成功
                    result.setState(PurchaseState.Success);
                    break;
                case 3:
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

    IAPWoStoreWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this._platform = PlatformEnum.WoStore;
    }

    @Override
    protected void init(String... initParameter) {
        Utils.getInstances().initPayContext(this._activity, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String payCode, int flag, int flag2, String error) {

            }
        });

        // isInit is read right after initPayContext returns, and the listener passed to that call
        // ignores every callback.
        this._initState = Utils.getInstances().isInit() ? PurchaseInitState.InitedSuccess : PurchaseInitState.InitedFail;
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        // A non-empty "wostore" value in originalJson replaces productId. If originalJson cannot
        // be parsed, the exception is printed and productId is used as given.
        String tmpProductId = productId;
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            String tmpProductId2 = jsonObject.optString("wostore");
            if (!TextUtils.isEmpty(tmpProductId2)) {
                tmpProductId = tmpProductId2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.getInstances().pay(_activity, tmpProductId, orderId, _payListener);
    }
}
