/*
 * Sends fee purchases through HyAwPay, using a callback built in init that reports either success
 * or an error code and message to the listener; init must run first so that _payCallback is set.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.xiaomi.gamecenter.awpay.HyAwPay;
import com.xiaomi.gamecenter.awpay.PayResultCallback;
import com.xiaomi.gamecenter.awpay.purchase.FeePurchase;

public class IAPMiWrapper extends IAPWrapper {
	private PayResultCallback _payCallback;

	IAPMiWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		_platform = PlatformEnum.Xiaomi;
	}

	protected void init(String... initParameter) {
		_payCallback = new PayResultCallback() {
			@Override
			public void onError(int code, String errMsg) {
				PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
				result.setReason(errMsg);
				result.setCode(String.valueOf(code));
				_listener.payComplete(result);
			}

			@Override
			public void onSuccess(String cpOrderId) {
				// Reports the order id returned by the SDK rather than the stored one.
				_listener.payComplete(getPurchaseResult(PurchaseState.Success, _productId, cpOrderId));
			}
		};
		_initState = PurchaseInitState.InitedSuccess;
	}

	@Override
	protected void purchase(String productId, String productName, String price, String orderId, String payType, String json) {
		FeePurchase purchase = new FeePurchase();
		purchase.setCpUserInfo(_payload);
		purchase.setCpOrderId(_orderId);
		// Converts a decimal price to an integer fee in hundredths, so 6.5 becomes 650; a
		// non-numeric price throws NumberFormatException out of purchase.
		purchase.setFeeValue(String.valueOf(Math.round(Double.valueOf(price) * 100)));
		if (PlatformEnum.Wechat.equals(payType)) {
			HyAwPay.getInstance().wxPay(_activity, purchase, _payCallback);
		} else {
			HyAwPay.getInstance().aliPay(_activity, purchase, _payCallback);
		}
	}
}
