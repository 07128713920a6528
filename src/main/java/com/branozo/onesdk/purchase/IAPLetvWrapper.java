/*
 * Routes purchases through LeGameSDK: init builds a reusable LePayInfo, and purchase fills in the
 * order fields and pays, logging in first when no user token is cached. Both SDK callbacks report
 * a PurchaseResult to the listener. onCreate obtains the SDK instance and init creates _payInfo,
 * so both must run before purchase.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.le.accountoauth.utils.LeUserInfo;
import com.le.legamesdk.LeGameSDK;
import com.letv.lepaysdk.smart.LePayInfo;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

public class IAPLetvWrapper extends IAPWrapper {
	private LePayInfo _payInfo;
	private LeGameSDK _leGameSDK;

	private LeGameSDK.LoginCallback _loginCallback = new LeGameSDK.LoginCallback() {

		// Caches the token and user id on the shared _payInfo before paying, so later purchases on
		// the same object go straight to doPay.
		public void onLoginSuccess(LeUserInfo info) {
			_payInfo.setLetv_user_access_token(info.getAccessToken());
			_payInfo.setLetv_user_id(info.getUserId());
			_leGameSDK.doPay(_activity, _payInfo, _payCallback);
		}

		public void onLoginFailure(int code, String message) {
			// A login failure is reported as a failed purchase carrying the SDK error code and a
			// localized login-failure message.
			PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId);
			result.setCode(String.valueOf(code));
			result.setReason(_activity.getString(R.string.onesdk_error_login_fail));
			_listener.payComplete(result);
		}

		public void onLoginCancel() {
			_listener.payComplete(getPurchaseResult(PurchaseState.Fail, _productId));
		}
	};

	private LeGameSDK.PayCallback _payCallback = new LeGameSDK.PayCallback() {
		public void onPayResult(String code, String msg) {
			// Starts as Fail with the SDK message as the reason; only the exact codes SUCCESS and
			// CANCEL change the state.
			PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
			result.setReason(msg);
			if (code.equals("SUCCESS")) {
				result.setState(PurchaseState.Success);
			} else if (code.equals("CANCEL")) {
				result.setState(PurchaseState.Cancel);
			} else {
				result.setState(PurchaseState.Fail);
			}
			_listener.payComplete(result);
		}
	};

	IAPLetvWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		_platform = PlatformEnum.Letv;
	}

	protected void init(String... initParameter) {
		_payInfo = new LePayInfo();
		_payInfo.setPay_expire("21600");
		_payInfo.setCurrency("RMB");
		if (initParameter.length == 1 && !TextUtils.isEmpty(initParameter[0])
				&& (initParameter[0].startsWith("http://") || initParameter[0].startsWith("https://"))) {
			_notifyUrl = initParameter[0];
		}
		if (TextUtils.isEmpty(_notifyUrl)) {
			_notifyUrl = AndroidUtil.getMetaValue(_activity, "letv_notify_url");
		}
		// Init succeeds only when a notify URL was found, and only then is it set on the payment
		// info.
		if (TextUtils.isEmpty(_notifyUrl)) {
			_initState = PurchaseInitState.InitedFail;
		} else {
			_payInfo.setNotify_url(_notifyUrl);
			_initState = PurchaseInitState.InitedSuccess;
		}
		_listener.initComplete(_platform, _initState);
	}

	@Override
	protected void purchase(String productId, String productName, String price, String orderId, String payType, String json) {
		_payInfo.setCooperator_order_no(orderId);
		_payInfo.setPrice(price);
		_payInfo.setProduct_name(productName);
		_payInfo.setProduct_desc(productName);
		_payInfo.setProduct_id(productId);
		_payInfo.setExtro_info(_payload);
		// Login is needed when either the cached token or the user id is empty, as on the first
		// purchase after init creates a fresh LePayInfo.
		if (TextUtils.isEmpty(_payInfo.getLetv_user_access_token()) || TextUtils.isEmpty(_payInfo.getLetv_user_id())) {
			_leGameSDK.doLogin(_activity, _loginCallback, false);
		} else {
			_leGameSDK.doPay(_activity, _payInfo, _payCallback);
		}
	}

	@Override
	protected void onCreate() {
		LeGameSDK.init(_activity.getApplicationContext());
		_leGameSDK = LeGameSDK.getInstance();
		_leGameSDK.onCreate(_activity, new LeGameSDK.ActionCallBack() {
			@Override
			public void onExitApplication() {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		_leGameSDK.onResume(_activity);
	}

	@Override
	protected void onPause() {
		_leGameSDK.onPause(_activity);
	}
	
	@Override
	protected boolean exitGame() {
		// Quits only after the SDK confirms exit, and cancelling leaves the app running; it
		// returns true whatever the choice, because the outcome arrives later through the
		// callback.
		_leGameSDK.onExit(_activity, new LeGameSDK.ExitCallback() {
			@Override
			public void onSdkExitConfirmed() {
				AndroidUtil.quit(_activity);
			}
			
			@Override
			public void onSdkExitCanceled() {
				
			}
		});
		return true;
	}
}
