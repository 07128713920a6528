/*
 * Pays through the Midas API for the user already logged in to MSDK. init settles the offer ID
 * from its single argument or, failing that, from the midas_offer_id meta-data, then reports the
 * state to the listener. purchase must come after init, since it copies _offerId into every
 * request. purchase reads the MSDK login record, builds the Midas request from it and launches the
 * payment. The shared _payCallback turns Midas's answer into one PurchaseResult for payComplete.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

/**
 * 支付平台：腾讯 MSDK（米大师 Midas）
 *
 * 支付平台相关Key： 必须（offerId：米大师应用ID，或 meta-data midas_offer_id）；支付用户为 MSDK 登录用户
 *
 * 支付平台名称：Msdk
 */
public class IAPMsdkWrapper extends IAPWrapper {

    /**
     * Kept across init calls: it is only overwritten when init gets exactly one argument, and it
     * is refilled from meta-data while still empty.
     */
    private String _offerId = null;

    private IAPMidasPayCallBack _payCallback = new IAPMidasPayCallBack() {
        @Override
        public void MidasPayCallBack(APMidasResponse response) {
            // The result starts as Fail with the raw code and message copied in, and resultCode
            // picks the final state: 0 gives Success, 2 gives Cancel and any other value gives
            // Fail.
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setCode(String.valueOf(response.resultCode));
            result.setReason(response.resultMsg);
            switch (response.resultCode) {
                case 0:
                    result.setState(PurchaseState.Success);
                    break;
                case 2:
                    // 用户取消
                    result.setState(PurchaseState.Cancel);
                    break;
                default:
                    result.setState(PurchaseState.Fail);
                    break;
            }
            _listener.payComplete(result);
        }

        @Override
        public void MidasPayNeedLogin() {
            // A need-login answer sets no code, only the localized need-login reason, and stays
            // Fail.
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setReason(_activity.getString(R.string.onesdk_error_need_login));
            _listener.payComplete(result);
        }
    };

    IAPMsdkWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Msdk;
    }

    @Override
    protected void init(String... initParameter) {
        if (initParameter.length == 1) {
            _offerId = initParameter[0];
        }

        if (TextUtils.isEmpty(_offerId)) {
            _offerId = AndroidUtil.getMetaValue(_activity, "midas_offer_id");
        }

        if (TextUtils.isEmpty(_offerId)) {
            _initState = PurchaseInitState.InitedFail;
        } else {
            _initState = PurchaseInitState.InitedSuccess;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        // MSDK 登录用户
        LoginRet loginRet = new LoginRet();
        // loginRet supplies the open ID, pf and pf key, and the returned platform ID decides below
        // which token and session fields are filled.
        int platform = WGPlatform.WGGetLoginRecord(loginRet);

        // The price string is parsed as a decimal, scaled by ten and rounded, e.g. "6" gives "60"
        // and "9.99" gives 99.9, rounded to "100". A non-numeric price throws
        // NumberFormatException before launchPay.
        APMidasGameRequest request = new APMidasGameRequest();
        request.offerId = _offerId;
        request.openId = loginRet.open_id;
        request.pf = loginRet.pf;
        request.pfKey = loginRet.pf_key;
        request.zoneId = "1";
        // 游戏币数量：1元 = 10
        request.saveValue = String.valueOf(Math.round(Double.valueOf(price) * 10));
        // Only the QQPLATID and WXPLATID logins get openKey, sessionId and sessionType; for any
        // other platform ID these fields are not set before launchPay.
        if (platform == WeGame.QQPLATID) {
            request.openKey = WeGame.getInstance().getLocalTokenByType(2);
            request.sessionId = "openid";
            request.sessionType = "kp_actoken";
        } else if (platform == WeGame.WXPLATID) {
            request.openKey = WeGame.getInstance().getLocalTokenByType(3);
            request.sessionId = "hy_gameid";
            request.sessionType = "wc_actoken";
        }
        APMidasPayAPI.launchPay(_activity, request, _payCallback);
    }
}
