/*
 * Runs Vivo payments in two steps. purchase POSTs a signed order request to Vivo's order service
 * through Volley, and startPay reads vivoOrder and vivoSignature from the reply and launches
 * VivoUnionSDK payment. init collects the app id (from meta-data only), cp id, app key and notify
 * URL. It creates _payCallback only when all four are present, and purchase depends on that
 * callback. Failures in the network step and results from the SDK callback both end in
 * _listener.payComplete. exitGame shows Vivo's exit dialog and quits the app on confirm.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.SignUtil;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付平台：Vivo
 * 
 * 支付平台相关Key： 必须（appId：AppId/应用编号，cpId：CP编号，appKey：AppKey/应用密钥，notifyUrl：回调地址）
 * 
 * 支付平台名称：Vivo
 * 
 */
public class IAPVivoWrapper extends IAPWrapper {

	/**
	 * Endpoint that returns the Vivo order number and signature used by startPay.
	 */
	private final static String VIVO_ORDER_URL = "https://pay.vivo.com.cn/vivoPay/getVivoOrderNum";

	private String _appId = "";
	private String _appKey = null;
	private String _cpId = null;
	private VivoPayCallback _payCallback;

	IAPVivoWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		this._platform = PlatformEnum.Vivo;
	}

	@Override
	protected void init(String... initParameter) {
		// The app id is read only from meta-data, never from the parameters.
		_appId = AndroidUtil.getMetaValue(_activity, "vivo_app_id");

		if (initParameter.length == 3) {
			_cpId = initParameter[0];
			_appKey = initParameter[1];
			if (initParameter[2].startsWith("http://") || initParameter[2].startsWith("https://")) {
				_notifyUrl = initParameter[2];
			}
		}

		if (TextUtils.isEmpty(_cpId)) {
			_cpId = AndroidUtil.getMetaValue(_activity, "vivo_cp_id");
		}

		if (TextUtils.isEmpty(_appKey)) {
			_appKey = AndroidUtil.getMetaValue(_activity, "vivo_app_key");
		}

		if (TextUtils.isEmpty(_notifyUrl)) {
			_notifyUrl = AndroidUtil.getMetaValue(_activity, "vivo_notify_url");
		}

		if (TextUtils.isEmpty(_appId) || TextUtils.isEmpty(_cpId) || TextUtils.isEmpty(_appKey)
				|| TextUtils.isEmpty(_notifyUrl)) {
			this._initState = PurchaseInitState.InitedFail;
		} else {
			_payCallback = new VivoPayCallback() {

				@Override
				public void onVivoPayResult(String tansNo, boolean payResult, String resCode) {
					// Defaults to Fail and records the raw callback values as its fourth argument.
					PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId,
							"tansNo=" + tansNo + "&payResult=" + payResult + "resCode=" + resCode);
					result.setCode(resCode);
					// The outcome depends only on resCode; the payResult flag appears only in the
					// recorded string.
					if ("-1".equals(resCode)) {
						result.setState(PurchaseState.Cancel);
					} else if ("0".equals(resCode)) {
						result.setState(PurchaseState.Success);
					} else {
						result.setState(PurchaseState.Fail);
					}

					_listener.payComplete(result);
				}
			};
			this._initState = PurchaseInitState.InitedSuccess;
		}
		_listener.initComplete(_platform, _initState);
	}

	@Override
	protected void purchase(final String productId, final String productName, final String price, final String orderId,
			final String payType, String originalJson) {
		// A successful response body goes to startPay, and a network error is reported as a
		// failure with the Volley error message.
		StringRequest prePayIdRequest = new StringRequest(Request.Method.POST, VIVO_ORDER_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				startPay(response, payType);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PurchaseResult result = getPurchaseResult(PurchaseState.Fail, productId, orderId);
				result.setReason(error.getMessage());
				_listener.payComplete(result);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the request body; orderTime is a 14-digit
				// local timestamp.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				final String orderTime = sdf.format(new Date());
				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("version", "1.0.0");
				postMap.put("storeId", _cpId);
				postMap.put("appId", _appId);
				postMap.put("storeOrder", orderId);
				postMap.put("notifyUrl", _notifyUrl);
				postMap.put("orderTime", orderTime);
				postMap.put("orderAmount", price);
				postMap.put("orderTitle", productName);
				postMap.put("orderDesc", productName);
				// 使用appKey计算MD5签名
				String signature = SignUtil.getMD5Sign(postMap, _appKey);
				postMap.put("signature", signature);
				postMap.put("signMethod", "MD5");
				return postMap;
			}
		};
		NetworkVolleyManager.getInstance(_activity).addToRequestQueue(prePayIdRequest);
	}

	private void startPay(String response, String payType) {
		// A quick substring check runs before parsing. A response missing either key, or one that
		// is not JSON, ends in the failure report at the end.
		if (!TextUtils.isEmpty(response) && response.contains("vivoOrder") && response.contains("vivoSignature")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String vivoOrder = jsonObject.optString("vivoOrder");
				String vivoSignature = jsonObject.optString("vivoSignature");

				if (!TextUtils.isEmpty(vivoOrder) && !TextUtils.isEmpty(vivoSignature)) {
					VivoPayInfo vivoPayInfo = new VivoPayInfo(_productName, _productName, _price, vivoSignature, _appId,
							vivoOrder, "test");
					// 1：微信支付，2：支付宝支付
					if (PlatformEnum.Wechat.equals(payType)) {
						VivoUnionSDK.payNow(_activity, vivoPayInfo, _payCallback, 1);
					} else if (PlatformEnum.Alipay.equals(payType)) {
						VivoUnionSDK.payNow(_activity, vivoPayInfo, _payCallback, 2);
					} else {
						VivoUnionSDK.pay(_activity, vivoPayInfo, _payCallback);
					}
					// Returning here skips the failure report below.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached when the response lacks the fields, parsing throws, or either value is empty.
		PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId, response);
		result.setReason(_activity.getString(R.string.onesdk_error_vivo_order_error));
		_listener.payComplete(result);
	}

	@Override
	protected boolean exitGame() {
		// onExitCancel does nothing, so the game keeps running. exitGame returns true as soon as
		// the dialog is requested.
		VivoUnionSDK.exit(_activity, new VivoExitCallback() {

			@Override
			public void onExitConfirm() {
				AndroidUtil.quit(_activity);
			}

			@Override
			public void onExitCancel() {
			}
		});
		return true;
	}

}
