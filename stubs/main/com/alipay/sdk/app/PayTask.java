/*
 * Stand-in for the Alipay client SDK's pay task (com.alipay.sdk.app.PayTask): only the members the
 * project calls. Billing is not rebuilt: pay returns, on the calling (worker) thread, the result text
 * "resultStatus={6001};memo={...};result={}" (cancelled) unless a test sets stubs.Switches.paid, then
 * resultStatus 9000 (paid) with the order in result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import stubs.Switches;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (Switches.paid) {
            return "resultStatus={9000};memo={success};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={cancelled by user};result={}";
    }
}
