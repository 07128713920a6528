/*
 * Stand-in for Tencent's Midas payment (com.tencent.midas): only the members the project calls. Billing is not
 * rebuilt: launchPay answers MidasPayNeedLogin when the request has no openId or openKey, resultCode 3 (bad
 * parameters) without an offerId or a positive saveValue, 2 (cancelled) unless a test sets stubs.Switches.paid,
 * then 0 (paid).
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.midas.api.request.APMidasGameRequest;

import stubs.Switches;

public class APMidasPayAPI {

    public static void launchPay(Activity activity, final APMidasGameRequest request,
                                 final IAPMidasPayCallBack callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(request.openId) || TextUtils.isEmpty(request.openKey)) {
                    callback.MidasPayNeedLogin();
                    return;
                }
                APMidasResponse response = new APMidasResponse();
                if (TextUtils.isEmpty(request.offerId) || !isPositive(request.saveValue)) {
                    response.resultCode = 3;
                    response.resultMsg = "bad parameters";
                } else if (Switches.paid) {
                    response.resultCode = 0;
                    response.resultMsg = "pay success";
                } else {
                    response.resultCode = 2;
                    response.resultMsg = "pay cancelled";
                }
                callback.MidasPayCallBack(response);
            }
        });
    }

    private static boolean isPositive(String number) {
        try {
            return Long.parseLong(number) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
