/*
 * Adapts the Egame pay SDK to IAPWrapper. init starts the SDK and always reports success. purchase
 * picks a pay code and starts the payment, and one shared callback turns the SDK's integer result
 * into a PurchaseResult for the listener. exitGame leaves quitting to the SDK's exit dialog.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import cn.egame.terminal.paysdk.EgamePay;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

/**
 * 支付平台：爱游戏（中国电信）
 *
 * 支付平台相关Key：无。计费点取购买参数中的"aiyouxi"，未指定时用productId
 *
 * 支付平台名称：Aiyouxi
 */
public class IAPAiyouxiWrapper extends IAPWrapper {

    /**
     * One callback serves every purchase. It reports the product and order held in the inherited
     * _productId and _orderId fields and keeps the raw code and message on the result.
     */
    private EgamePay.PayCallback _payCallback = new EgamePay.PayCallback() {
        @Override
        public void onPayResult(int resultCode, String message) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setCode(String.valueOf(resultCode));
            result.setReason(message);
            switch (resultCode) {
                case 0:
                    // 支付成功
                    result.setState(PurchaseState.Success);
                    break;
                case -2:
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

    IAPAiyouxiWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Aiyouxi;
    }

    @Override
    protected void init(String... initParameter) {
        EgamePay.init(_activity);
        // No keys are read, so initialization cannot fail here.
        _initState = PurchaseInitState.InitedSuccess;
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        String payCode = productId;
        // Parse errors, including a null or non-JSON originalJson, leave payCode as productId.
        // optString returns an empty string for a missing key, so {"aiyouxi":"X"} pays with X
        // while {} pays with productId.
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            // 如果自行指定了电信计费点
            String aiyouxi = jsonObject.optString("aiyouxi");
            if (!TextUtils.isEmpty(aiyouxi)) {
                payCode = aiyouxi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EgamePay.pay(_activity, payCode, orderId, _payCallback);
    }

    @Override
    protected boolean exitGame() {
        EgamePay.exit(_activity, new EgamePay.ExitCallback() {
            @Override
            public void onConfirmExit() {
                AndroidUtil.quit(_activity);
            }

            @Override
            public void onCancelExit() {

            }
        });
        // Returns true as soon as the dialog is requested; the app quits only in onConfirmExit,
        // and cancelling does nothing.
        return true;
    }
}
