/*
 * Connects the shared purchase flow to the ZYGameManager pay SDK. init is asynchronous: the init
 * listener records the state and reports it through initComplete. Only on success does it create
 * the recharge listener that purchase later hands to ZYGameManager.pay.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.zhuoyou.pay.sdk.ZYGameManager;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class IAPZhuoyiWrapper extends IAPWrapper {
    private ZYRechargeListener _payListener;

    IAPZhuoyiWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this._platform = PlatformEnum.Zhuoyi;
    }

    @Override
    protected void init(String... initParameter) {
        ZYGameManager.init(this._activity, new ZYInitListener() {
            @Override
            public void iniSuccess() {
                _initState = PurchaseInitState.InitedSuccess;
                _listener.initComplete(_platform, _initState);

                // Until this assignment runs, _payListener is null, so purchase needs a successful
                // init first. On success, the SDK's order string is stored as the result's
                // signature; on failure, its message becomes the reason.
                _payListener = new ZYRechargeListener() {
                    @Override
                    public void success(PayParams payParams, String order) {
                        PurchaseResult result = getPurchaseResult(PurchaseState.Success, _productId, _orderId);
                        result.setSignatrue(order);
                        _listener.payComplete(result);
                    }

                    @Override
                    public void fail(PayParams payParams, String msg) {
                        PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
                        result.setReason(msg);
                        _listener.payComplete(result);
                    }
                };
            }

            @Override
            public void iniFail(String msg) {
                _initState = PurchaseInitState.InitedFail;
                _listener.initComplete(_platform, _initState);
            }
        });
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId, String payType, String originalJson) {
        PayParams pay = new PayParams();
        pay.setOrderId(orderId);
        pay.setPropsName(productName);
        // The amount is the price truncated to a whole number, so "6.9" becomes 6.9f and then 6. A
        // non-numeric price throws NumberFormatException here.
        pay.setAmount(Float.valueOf(price).intValue());
        ZYGameManager.pay(pay, _activity, _payListener);
    }
}
