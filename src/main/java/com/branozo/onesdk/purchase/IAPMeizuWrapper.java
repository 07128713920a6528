/*
 * Wraps MzGameCenterPlatform single payments: init resolves the app id, key and secret from
 * arguments or manifest meta data, initialises the platform and prepares a Bundle of fixed payment
 * fields. purchase then signs the order, adds its fields to that Bundle and pays, and the pay
 * listener turns the platform result into a PurchaseResult. init must succeed before purchase,
 * since _payInfo stays null otherwise.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.utils.MD5Utils;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

public class IAPMeizuWrapper extends IAPWrapper {
	private String _appId = null;
	private String _appKey = null;
	private String _appSecret = null;
	private Bundle _payInfo = null;

	private MzPayListener _payListener = new MzPayListener() {

		public void onPayResult(int code, Bundle info, String errorMsg) {
			PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
			result.setCode(String.valueOf(code));
			result.setReason(errorMsg);
			if (info != null) {
				// Ids echoed back by the platform replace the requested order and product ids.
				result.setOrderId(info.getString("orderId"));
				result.setProductId(info.getString("productId"));
			}

			switch (code) {
			case 0:
				result.setState(PurchaseState.Success);
				break;
			case -1:
				result.setState(PurchaseState.Fail);
				break;
			case 2:// 用户点取消支付
				result.setState(PurchaseState.Cancel);
				break;
			// Any other code leaves the state at the initial Fail.
			default:
				break;
			}
			_listener.payComplete(result);
		}
	};

	IAPMeizuWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		_platform = PlatformEnum.Meizu;
	}

	protected void init(String... initParameter) {
		// Arguments are used only when exactly three are passed; each value that is still empty
		// then falls back to its own manifest meta key.
		if (initParameter.length == 3) {
			_appId = initParameter[0];
			_appKey = initParameter[1];
			_appSecret = initParameter[2];
		}
		if (TextUtils.isEmpty(_appId)) {
			_appId = AndroidUtil.getMetaValue(_activity, "meizu_app_id");
		}
		if (TextUtils.isEmpty(_appKey)) {
			_appKey = AndroidUtil.getMetaValue(_activity, "meizu_app_key");
		}
		if (TextUtils.isEmpty(_appSecret)) {
			_appSecret = AndroidUtil.getMetaValue(_activity, "meizu_app_secret");
		}
		// All three credentials are required; the secret is not passed to the platform but is kept
		// for signing each order.
		if (!TextUtils.isEmpty(_appId) && !TextUtils.isEmpty(_appKey) && !TextUtils.isEmpty(_appSecret)) {
			MzGameCenterPlatform.init(_activity, _appId, _appKey);
			MzGameCenterPlatform.orderQueryConfirm(_activity, new MzPayListener() {

				@Override
				public void onPayResult(int i, Bundle bundle, String s) {
				}
			});

			_payInfo = new Bundle();
			_payInfo.putString("orderAppid", _appId);
			_payInfo.putBoolean("dis_sms", true);
			_payInfo.putInt("payChannel", 1);
			_payInfo.putString("signType", "md5");
			_initState = PurchaseInitState.InitedSuccess;
		} else {
			_initState = PurchaseInitState.InitedFail;
		}
		_listener.initComplete(_platform, _initState);
	}

	@Override
	protected void purchase(String productId, String productName, String price, String orderId, String payType, String json) {
		// 支付方式固定为0
		int payTypeInt = 0;
		long createTiem = System.currentTimeMillis();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// An optional order time in seconds overrides the default of the current time, so a
			// time of 1700 becomes 1700000 ms; a missing or non-positive time, or unparsable JSON,
			// keeps the current time.
			long _createTime = jsonObject.optLong("time", -1L);
			if (_createTime > 0) {
				createTiem = _createTime * 1000L;
			}
		} catch (Exception e) {

		}
		// Builds the string to sign with keys in alphabetical order joined by &, then appends a
		// colon and the app secret; the Bundle entries below reuse the same price, ids, names,
		// payload and time, so the signed fields match what is sent.
		String paramsStr = "app_id=" + _appId + "&";
		paramsStr += "cp_order_id=" + orderId + "&";
		paramsStr += "create_time=" + createTiem + "&";
		paramsStr += "pay_type=" + payTypeInt + "&";
		paramsStr += "product_body=" + productName + "&";
		paramsStr += "product_id=" + productId + "&";
		paramsStr += "product_subject=" + productName + "&";
		paramsStr += "total_price=" + price + "&";
		paramsStr += "user_info=" + _payload;
		paramsStr += ":" + _appSecret;
		_payInfo.putString("cpInfo", _payload);
		_payInfo.putString("amount", price);
		_payInfo.putString("orderId", orderId);
		_payInfo.putString("productBody", productName);
		_payInfo.putString("productId", productId);
		_payInfo.putString("productSubject", productName);
		_payInfo.putInt("payType", payTypeInt);
		_payInfo.putString("sign", MD5Utils.sign(paramsStr));
		_payInfo.putLong("createTime", createTiem);
		MzGameCenterPlatform.singlePay(_activity, _payInfo, _payListener);
	}
}
