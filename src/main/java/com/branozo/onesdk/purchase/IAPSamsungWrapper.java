/*
 * Configures the iAppPay payment SDK and turns its payment callbacks into PurchaseResult reports.
 * The credentials come from init parameters or manifest meta-data. init must succeed before
 * purchase is called, because _payOrder and _payCallback are created only when all five
 * credentials are non-empty. Each purchase refills the shared _payOrder, signs it with the private
 * key and passes it to IAppPay.startPay. A success code is accepted only after two checks with the
 * platform public key: checkPayResult, then signCpPaySuccessInfo, which splits the signed string
 * and RSA-verifies it.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.iapppay.utils.RSAHelper;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付平台：Samsung（爱贝）
 * 
 * 支付平台相关Key： 必须（appId：应用ID，privateKey：应用私钥，publicKey：平台公钥，clientId：应用接入Client申请的ID，
 * clientSecret：应用接入Client申请的密钥） 可选（userInfo：游戏用户信息，如果未传入则默认取android_id）
 * 
 * 支付平台名称：Samsung
 * 
 */
public class IAPSamsungWrapper extends IAPWrapper {

	/**
	 * The credentials are filled by init from parameters, with manifest meta-data used for any
	 * that are empty.
	 */
	private String _appId = null;
	private String _privateKey = null;
	private String _publicKey = null;
	private String _clientId = null;
	private String _clientSecret = null;
	/**
	 * One order object is reused by every purchase; it exists only after a successful init.
	 */
	private IAppPayOrderUtils _payOrder;
	private IPayResultCallback _payCallback;

	IAPSamsungWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		this._platform = PlatformEnum.Samsung;
	}

	@Override
	protected void init(String... initParameter) {
		// Defaults to the Android ID and is replaced only when exactly six parameters are passed.
		String userInfo = AndroidUtil.getAndroidID(_activity);
		// With fewer than five parameters, every credential comes from meta-data; with five or
		// more, any empty entry still falls back to meta-data below.
		if (initParameter.length >= 5) {
			_appId = initParameter[0];
			_privateKey = initParameter[1];
			_publicKey = initParameter[2];
			_clientId = initParameter[3];
			_clientSecret = initParameter[4];
			if (initParameter.length == 6) {
				userInfo = initParameter[5];
			}
		}

		if (TextUtils.isEmpty(_appId)) {
			_appId = AndroidUtil.getMetaValue(_activity, "samsung_app_id");
		}

		if (TextUtils.isEmpty(_privateKey)) {
			_privateKey = AndroidUtil.getMetaValue(_activity, "samsung_private_key");
		}

		if (TextUtils.isEmpty(_publicKey)) {
			_publicKey = AndroidUtil.getMetaValue(_activity, "samsung_public_key");
		}

		if (TextUtils.isEmpty(_clientId)) {
			_clientId = AndroidUtil.getMetaValue(_activity, "samsung_client_id");
		}

		if (TextUtils.isEmpty(_clientSecret)) {
			_clientSecret = AndroidUtil.getMetaValue(_activity, "samsung_client_secret");
		}

		// If any credential is missing, init fails and the order and callback objects are not
		// created.
		if (TextUtils.isEmpty(_appId) || TextUtils.isEmpty(_privateKey) || TextUtils.isEmpty(_publicKey)
				|| TextUtils.isEmpty(_clientId) || TextUtils.isEmpty(_clientSecret)) {
			this._initState = PurchaseInitState.InitedFail;
		} else {
			_payOrder = new IAppPayOrderUtils();
			_payOrder.setAppid(_appId);
			_payOrder.setAppuserid(userInfo);
			_payCallback = new IPayResultCallback() {
				public void onPayResult(int resultCode, String signvalue, String resultInfo, Map<String, String> authMap) {
					// The result starts as Purchasing, and only branches that change this state
					// are reported at the end of the callback.
					PurchaseResult result = getPurchaseResult(PurchaseState.Purchasing, _productId, _orderId);
					result.setCode(String.valueOf(resultCode));
					result.setSignatrue(signvalue);
					result.setReason(resultInfo);

					switch (resultCode) {
					case 0:
						// When the signature passes, dealPaySuccess reports on its own and this
						// result stays Purchasing, so the listener is not called twice.
						boolean payState = IAppPayOrderUtils.checkPayResult(signvalue, _publicKey);
						if (payState) {
							dealPaySuccess(signvalue, resultInfo);
						} else {
							result.setState(PurchaseState.Fail);
						}
						break;
					case 2:
						result.setState(PurchaseState.Cancel);
						break;
					// Code 4 leaves the state Purchasing, so nothing is reported for it.
					case 4:
						break;
					default:
						result.setState(PurchaseState.Fail);
						break;
					}

					if (!PurchaseState.Purchasing.equals(result.getState())) {
						_listener.payComplete(result);
					}
				}
			};
			IAppPay.init(_activity, 6, _appId, _clientId, _clientSecret);
			this._initState = PurchaseInitState.InitedSuccess;
		}
		_listener.initComplete(_platform, _initState);
	}

	@Override
	protected void purchase(String productId, String productName, String price, String orderId, String payType,
			String originalJson) {
		// Stays 1 when originalJson is not valid JSON or lacks waresId.
		int waresId = 1;
		try {
			JSONObject originalObject = new JSONObject(originalJson);
			waresId = originalObject.optInt("waresId", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		_payOrder.setWaresid(waresId);
		_payOrder.setCporderid(orderId);
		// A non-numeric price makes Float.valueOf throw NumberFormatException; "6.00" becomes
		// 6.0f.
		_payOrder.setPrice(Float.valueOf(price));
		_payOrder.setWaresname(productName);
		_payOrder.setCpprivateinfo(_payload);

		IAppPay.startPay(_activity, _payOrder.getTransdata(_privateKey), _payCallback);
	}

	private void dealPaySuccess(String signValue, String resultInfo) {
		// Starts as Fail, so only a verified signature turns it into Success.
		PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
		result.setReason(resultInfo);
		result.setSignatrue(signValue);

		if (TextUtils.isEmpty(signValue)) {
			result.setState(PurchaseState.Fail);
			result.setReason(_activity.getString(R.string.onesdk_error_samsung_sign_error));
			_listener.payComplete(result);
		} else {
			boolean isvalid = false;
			// Any exception from parsing or verification is swallowed and leaves isvalid false,
			// which reports the pay sign error.
			try {
				isvalid = signCpPaySuccessInfo(signValue);
			} catch (Exception e) {
			}

			if (isvalid) {
				result.setState(PurchaseState.Success);
			} else {
				result.setState(PurchaseState.Fail);
				result.setReason(_activity.getString(R.string.onesdk_error_pay_sign_error));
			}
			_listener.payComplete(result);
		}
	}

	/**
	 * Expects the form transdata=A&sign=B&signtype=RSA and cuts it at the two markers, giving
	 * transdata "A", sign "B" and signtype "RSA". If a marker is missing, indexOf returns -1 and
	 * substring throws; dealPaySuccess catches this.
	 */
	private boolean signCpPaySuccessInfo(String signValue) throws Exception {
		int sign2 = signValue.indexOf("&sign=");
		int sign_2 = signValue.indexOf("&signtype=");
		String transdata = signValue.substring("transdata=".length(), sign2);
		String sign = signValue.substring(sign2 + "&sign=".length(), sign_2);
		String signtype = signValue.substring(sign_2 + "&signtype=".length());
		// The one-argument URLDecoder.decode uses the platform default charset.
		transdata = URLDecoder.decode(transdata);

		sign = URLDecoder.decode(sign);
		boolean isSign = RSAHelper.verify(transdata, _publicKey, sign);

		// Only signtype "RSA" can give true; any other type fails even when the RSA check passed.
		return signtype.equals("RSA") ? isSign : false;
	}

}
