/*
 * Bridges the UC game SDK and its payment core. init registers two callbacks with UCGameSdk, reads
 * the app id and key from parameters or meta-data, and starts SDK init. purchase builds an Intent
 * of order extras and calls SDKCore.pay. The listener can hear about init twice: first Initing
 * straight from init, then the final state from _initListener or from _payListener response type
 * 100. Pay results arrive in _payListener. The lifecycle overrides forward Activity events to the
 * SDK, and exitGame runs the SDK exit flow with _initListener, so code 10 quits the app.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付平台：UC
 * 
 * 支付平台相关Key： 必须（app_id：游戏申请的appId，app_key：游戏申请的appKey） 可选（notifyUrl：回调地址）
 * 
 * 支付平台名称：UC
 * 
 */
public class IAPUcWrapper extends IAPWrapper {

	/**
	 * Serves both SDK init and the exit flow. Codes -100, -10 and -2 fail, 0 succeeds, and any
	 * other code keeps the previous _initState.
	 */
	@SuppressWarnings("deprecation")
	private UCCallbackListener<String> _initListener = new UCCallbackListener<String>() {
		@Override
		public void callback(int code, String msg) {
			switch (code) {
			case -100:
			case -10:
			case -2:
				_initState = PurchaseInitState.InitedFail;
				break;
			case 0:
				_initState = PurchaseInitState.InitedSuccess;
				break;
			case 10:
				// SDK要求退出游戏
				AndroidUtil.quit(_activity);
				break;
			default:
				break;
			}

			// Runs for every code, including 10 and unknown codes, so the listener gets the
			// current state even when the app is quitting.
			_listener.initComplete(_platform, _initState);
		}
	};

	/**
	 * One listener handles both init and pay responses, told apart by the response type.
	 */
	private SDKCallbackListener _payListener = new SDKCallbackListener() {
		@Override
		public void onSuccessful(int code, Response response) {
			// 100：初始化结果，101：支付结果
			if (response.getType() == 100) {
				_initState = PurchaseInitState.InitedSuccess;
				_listener.initComplete(_platform, _initState);
			} else if (response.getType() == 101) {
				response.setMessage("00");
				// Defaults to Fail and carries the raw response data as its fourth argument.
				PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId,
						response.getData());
				try {
					// When the data is empty, no result is sent to the listener.
					if (!TextUtils.isEmpty(response.getData())) {
						JSONObject data = new JSONObject(response.getData());
						// CP_ORDER_ID CP订单号
						String cpOrderId = data.getString("CP_ORDER_ID");
						// 以下字段缺失时抛出JSONException
						data.getString("TRADE_ID");
						data.getString("PAY_MONEY");
						data.getString("PAY_TYPE");
						// ORDER_STATUS 订单支付状态 00表示成功
						String orderStatus = data.getString("ORDER_STATUS");
						data.getString("ORDER_FINISH_TIME");
						data.getString("PRO_NAME");
						data.optString("EXT_INFO");
						data.optString("ATTACH_INFO");

						// The result's order id is replaced by CP_ORDER_ID from the payload.
						result.setOrderId(cpOrderId);

						// Any other status keeps Fail but is still reported below.
						if ("00".equals(orderStatus)) {
							result.setState(PurchaseState.Success);
						}

						_listener.payComplete(result);
					}
				} catch (JSONException e) {
					result.setReason(_activity.getString(R.string.onesdk_error_json_error));
					_listener.payComplete(result);
				}
			}
		}

		@Override
		public void onErrorResponse(SDKError error) {
			// The code and message are copied only when error is non-null; the failure is reported
			// either way.
			PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
			if (error != null) {
				result.setCode(String.valueOf(error.getCode()));
				result.setReason(error.getMessage());
			}
			_listener.payComplete(result);
		}
	};

	/**
	 * Used as the app_name extra; init replaces it with the app_name string resource when that
	 * resource exists.
	 */
	private String _appName = "示例应用";

	IAPUcWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		this._platform = PlatformEnum.UC;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init(String... initParameter) {
		// Slot 0 gets the init/exit listener and slot 1 the pay listener; both are set before the
		// SDK init call further down.
		UCGameSdk.defaultSdk().setCallback(0, _initListener);
		UCGameSdk.defaultSdk().setCallback(1, _payListener);

		Bundle initData = new Bundle();
		String appId = null;
		String appsKey = null;
		if (initParameter.length >= 2) {
			appId = initParameter[0];
			appsKey = initParameter[1];
			if (initParameter.length == 3 && !TextUtils.isEmpty(initParameter[2]) && (initParameter[2].startsWith("http://")
					|| initParameter[2].startsWith("https://"))) {
				_notifyUrl = initParameter[2];
			}
		}

		// The fallbacks read the meta-data keys mm_app_id and mm_app_key.
		if (TextUtils.isEmpty(appId)) {
			appId = AndroidUtil.getMetaValue(_activity, "mm_app_id");
		}

		if (TextUtils.isEmpty(appsKey)) {
			appsKey = AndroidUtil.getMetaValue(_activity, "mm_app_key");
		}

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appsKey)) {
			this._initState = PurchaseInitState.InitedFail;
		} else {
			initData.putString("app_id", appId);
			initData.putString("app_key", appsKey);

			UCGameSdk.defaultSdk().init(_activity, initData);
			// Initing is provisional; the final state arrives later through the registered
			// callbacks.
			this._initState = PurchaseInitState.Initing;
		}
		// Reported in both branches, so after a successful start the listener sees Initing first
		// and the real result later.
		_listener.initComplete(_platform, _initState);

		Resources res = _activity.getResources();
		// getIdentifier returns 0 when the package has no app_name string, which keeps the default
		// name.
		int appNameId = res.getIdentifier("app_name", "string", _activity.getPackageName());
		if (appNameId != 0) {
			_appName = _activity.getString(appNameId);
		}
	}

	@Override
	protected void purchase(String productId, String productName, String price, String orderId, String payType,
			String originalJson) {
		Intent intent = new Intent();
		intent.putExtra("cp_order_id", orderId);
		intent.putExtra("app_name", _appName);
		intent.putExtra("product_name", productName);
		intent.putExtra("order_amount", price);
		// notify_url is added only when a URL was accepted in init.
		if (!TextUtils.isEmpty(_notifyUrl)) {
			intent.putExtra("notify_url", _notifyUrl);
		}
		intent.putExtra("attach_info", _payload);

		// The pay code depends on the SIM operator: China Telecom reads "aiyouxi", China Unicom
		// reads "wostore", and China Mobile reads "mm", then "migu". For example, a China Mobile
		// SIM with originalJson {"migu":"X"} finds "mm" empty and sends pay_code X. Any other
		// operator leaves payCode null.
		String simOperator = AndroidUtil.getSimOperator(_activity);
		String payCode = null;

		try {
			JSONObject jsonObject = new JSONObject(originalJson);
			if (AndroidUtil.isChinaTelecom(simOperator)) {
				payCode = jsonObject.optString("aiyouxi");
			} else if (AndroidUtil.isChinaUnicom(simOperator)) {
				payCode = jsonObject.optString("wostore");
			} else if (AndroidUtil.isChinaMobile(simOperator)) {
				payCode = jsonObject.optString("mm");
				if (TextUtils.isEmpty(payCode)) {
					payCode = jsonObject.optString("migu");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(payCode)) {
			intent.putExtra("pay_code", payCode);
		}

		// An exception thrown by SDKCore.pay is reported as a failure with the generic pay error
		// reason.
		try {
			SDKCore.pay(_activity, intent, _payListener);
		} catch (Exception e) {
			e.printStackTrace();

			PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
			result.setReason(_activity.getString(R.string.onesdk_error_pay_error));
			_listener.payComplete(result);
		}
	}

	@Override
	protected void onCreate() {
		// Each lifecycle override forwards the matching event to UCGameSdk; only onResume also
		// calls the superclass.
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_CREATE);
	}

	@Override
	protected void onStart() {
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_RESUME);
	}

	@Override
	protected void onPause() {
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_PAUSE);
	}

	@Override
	protected void onStop() {
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_STOP);
	}

	@Override
	protected void onRestart() {
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_RESTART);
	}

	@Override
	protected void onDestroy() {
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_DESTROY);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		// Only the lifecycle event is forwarded; newIntent itself is not passed to the SDK.
		UCGameSdk.defaultSdk().lifeCycle(_activity, ActivityLifeCycle.LIFE_ON_NEW_INTENT);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean exitGame() {
		// The SDK exit call is posted to _handler, and true is returned without waiting for the
		// exit outcome.
		_handler.post(new Runnable() {

			@Override
			public void run() {
				UCGameSdk.defaultSdk().exit(_activity, _initListener);
			}
		});

		return true;
	}

}
