/*
 * Stand-in for the iPayNow plugin's pay result receiver (com.ipaynow.wechatpay.plugin).
 */
package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams resParams);
}
