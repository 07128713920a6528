/*
 * Stand-in for the iPayNow WeChat pay plugin (com.ipaynow.wechatpay.plugin): only the members the project
 * calls. Billing is not rebuilt: pay answers the registered receiver with respCode "02" (user cancel)
 * unless a test sets stubs.Switches.paid, then "00" (paid).
 */
package com.ipaynow.wechatpay.plugin.api;

import android.content.Context;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import stubs.Switches;

public class WechatPayPlugin {
    private static final WechatPayPlugin instance = new WechatPayPlugin();
    private ReceivePayResult receiver;

    public static WechatPayPlugin getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
    }

    public void pay(String preSignMessage) {
        final ReceivePayResult target = receiver;
        if (target == null) {
            return;
        }
        final ResponseParams params = new ResponseParams();
        if (Switches.paid) {
            params.respCode = "00";
            params.respMsg = "paid";
        } else {
            params.respCode = "02";
            params.respMsg = "cancelled by user";
        }
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
