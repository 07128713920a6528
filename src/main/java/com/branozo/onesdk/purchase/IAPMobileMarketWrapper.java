/*
 * Bills purchases through the mm Purchase SDK: init resolves the app id and key from arguments or
 * manifest meta data and starts asynchronous SDK initialisation, and purchase orders one unit of a
 * pay code. A single OnPurchaseListener receives both the init result and each billing result.
 * When init starts without throwing, the listener first gets Initing and later the final state
 * from onInitFinish.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

final class IAPMobileMarketWrapper extends IAPWrapper {
	private Purchase _purchse = null;

	IAPMobileMarketWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		_platform = PlatformEnum.MobileMarket;
	}

	protected void init(String... initParameter) {
		String appID = null;
		String appKey = null;
		// Arguments are used only when exactly two are passed; each empty value falls back to its
		// own manifest meta key, and both values are required.
		if (initParameter.length == 2) {
			appID = initParameter[0];
			appKey = initParameter[1];
		}
		if (TextUtils.isEmpty(appID)) {
			appID = AndroidUtil.getMetaValue(_activity, "mm_app_id");
		}
		if (TextUtils.isEmpty(appKey)) {
			appKey = AndroidUtil.getMetaValue(_activity, "mm_app_key");
		}
		if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(appKey)) {
			_purchse = Purchase.getInstance();
			try {
				_purchse.setAppInfo(appID, appKey);
				_initState = PurchaseInitState.Initing;
				_purchse.init(_activity, onPurchaseListener);
			} catch (Exception e) {
				e.printStackTrace();
				_initState = PurchaseInitState.InitedFail;
			}
			_listener.initComplete(_platform, _initState);
		} else {
			_initState = PurchaseInitState.InitedFail;
			_listener.initComplete(_platform, _initState);
		}
	}

	@Override
	protected void purchase(String productId, String productName, String price, String orderId, String payType, String json) {
		// The product id is the pay code unless the JSON has a non-empty mm value; unparsable JSON
		// keeps the product id.
		String paycode = productId;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String mm = jsonObject.optString("mm");
			if (!TextUtils.isEmpty(mm)) {
				paycode = mm;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Orders a quantity of one; any exception, including a null _purchse when init found no
		// credentials, is reported as a failed purchase with a localized pay-error message.
		try {
			_purchse.order(_activity, paycode, 1, orderId, false, onPurchaseListener);
		} catch (Exception e) {
			PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, productId, orderId);
			purchaseResult.setReason(_activity.getString(R.string.onesdk_error_pay_error));
			_listener.payComplete(purchaseResult);
		}
	}

	private OnPurchaseListener onPurchaseListener = new OnPurchaseListener() {

		@Override
		public void onUnsubscribeFinish(String pPaycode) {
		}

		@Override
		public void onQueryFinish(String code, HashMap<String, Object> type) {
		}

		@Override
		public void onInitFinish(String code) {
			// Only code 1010000 counts as initialised; any other code logs the SDK's reason text.
			if (!"1010000".equals(code)) {
				_initState = PurchaseInitState.InitedFail;
				Log.w(IAPMobileMarketWrapper.class.getSimpleName(), Purchase.getReason(code));
			} else {
				_initState = PurchaseInitState.InitedSuccess;
			}
			_listener.initComplete(_platform, _initState);
		}

		@Override
		public void onBillingFinish(String code, HashMap<String, Object> arg1) {
			String orderID = _orderId;
			PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, _productId, orderID);
			purchaseResult.setCode(code);
			purchaseResult.setReason(Purchase.getReason(code));
			// These three codes count as success; any other code stays Fail, with the SDK reason
			// text for that code.
			if ("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code) || "1090003".equalsIgnoreCase(code)) {
				purchaseResult.setState(PurchaseState.Success);
				if (arg1 != null) {
					// Builds a readable summary from the non-blank LeftDay, OrderId, Paycode,
					// TradeID and OrderType entries in that order; with only OrderId A1 and
					// Paycode P it reads 订购结果：订购成功,OrderID ： A1,Paycode:P.
					String result = "订购结果：订购成功";
					String leftday = (String) arg1.get("LeftDay");

					if (leftday != null && leftday.trim().length() != 0) {
						result += ",剩余时间 ： " + leftday;
					}
					/* 获取订单号 */
					String orderID1 = (String) arg1.get("OrderId");

					if (orderID1 != null && orderID1.trim().length() != 0) {
						result += ",OrderID ： " + orderID1;
					}

					/* 获取计费点*/
					String paycode = (String) arg1.get("Paycode");

					if (paycode != null && paycode.trim().length() != 0) {
						result += ",Paycode:" + paycode;
					}

					String tradeID = (String) arg1.get("TradeID");

					if (tradeID != null && tradeID.trim().length() != 0) {
						result += ",tradeID:" + tradeID;
					}

					String ordertype = (String) arg1.get("OrderType");

					if (ordertype != null && ordertype.trim().length() != 0) {
						result += ",ORDERTYPE:" + ordertype;
					}
					purchaseResult.setOriginalData(result);
				}
			}
			_listener.payComplete(purchaseResult);
		}

		@Override
		public void onBeforeApply() {
		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onAfterApply() {
		}
	};
}
