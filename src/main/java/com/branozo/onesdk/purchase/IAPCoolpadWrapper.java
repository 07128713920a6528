/*
 * Connects the Coolpad pay SDK to the IAPWrapper contract. init resolves an app id and pay key,
 * then creates the pay API and one PayInfo that every purchase reuses. purchase fills in that
 * PayInfo's order details and starts payment, and the shared result callback maps the SDK status
 * to a PurchaseResult for the listener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.yulong.paysdk.beens.CoolPayResult;
import com.yulong.paysdk.beens.PayInfo;
import com.yulong.paysdk.coolpayapi.CoolpayApi;
import com.yulong.paysdk.payinterface.IPayResult;

import org.json.JSONObject;

public class IAPCoolpadWrapper extends IAPWrapper {
    private CoolpayApi _coolpayApi;
    private PayInfo _payInfo;
    private IPayResult _payResult = new IPayResult() {

        @Override
        public void onResult(CoolPayResult result) {
            // A null result is dropped without any call to payComplete.
            if (result != null) {
                // 获取支付结果描述
                String msg = result.getResult();
                // 获取支付结果状态
                int resultStatus = result.getResultStatus();
                PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, _productId, _orderId, result.getResult());
                purchaseResult.setCode(String.valueOf(resultStatus));
                // Status 0 maps to Success, -2 to Cancel and anything else to Fail; the raw status
                // is also kept as the result code.
                switch (resultStatus) {
                    case 0:
                        purchaseResult.setState(PurchaseState.Success);
                        break;
                    case -2:
                        purchaseResult.setState(PurchaseState.Cancel);
                        break;
                    default:
                        purchaseResult.setState(PurchaseState.Fail);
                        break;
                }
                _listener.payComplete(purchaseResult);
            }
        }
    };

    IAPCoolpadWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Coolpad;
    }

    @Override
    protected void init(String... initParameter) {
        String appId = null;
        String payKey = null;
        // Parameters are read only when exactly two are given, and any value still empty then
        // falls back to its manifest meta-data entry.
        if (initParameter.length == 2) {
            appId = initParameter[0];
            payKey = initParameter[1];
        }

        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(_activity, "coolpad_app_id");
        }
        if (TextUtils.isEmpty(payKey)) {
            payKey = AndroidUtil.getMetaValue(_activity, "coolpad_pay_key");
        }

        // Both values must be non-empty; on either path initComplete is called once with the
        // resulting state.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(payKey)) {
            //0 创建酷派支付api
            _coolpayApi = CoolpayApi.createCoolpayApi(_activity, appId);
            _payInfo = new PayInfo();
            //1 设置 appId/payKey
            _payInfo.setAppId(appId);
            _payInfo.setPayKey(payKey);
            _initState = PurchaseInitState.InitedSuccess;
        } else {
            _initState = PurchaseInitState.InitedFail;
        }

        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId, String payType, String originalJson) {
        // Stays 1 when originalJson has no waresId or cannot be parsed.
        int waresId = 1;
        try {
            waresId = new JSONObject(originalJson).optInt("waresId", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //2 设置交易参数
        _payInfo.setCpPrivate(_payload);
        // The price string is scaled to hundredths and rounded, so "6.99" becomes 699; a
        // non-numeric price throws here uncaught. _payInfo exists only after a successful init,
        // and each purchase overwrites the fields left by the previous one.
        _payInfo.setPrice((int) Math.round(Double.valueOf(price) * 100));
        _payInfo.setPoint(waresId);
        _payInfo.setName(productName);
        _payInfo.setCpOrder(orderId);
        //3 发送支付请求
        _coolpayApi.startPay(_activity, _payInfo, null, _payResult, 0, 1);
    }
}
