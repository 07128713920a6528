/*
 * Stand-in for the iPayNow plugin's pay answer (com.ipaynow.wechatpay.plugin): only the fields the project reads.
 */
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
