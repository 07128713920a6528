/*
 * Stand-in for the iPayNow plugin's order message builder (com.ipaynow.wechatpay.plugin): the fields the
 * project sets, joined as "key=value" pairs with "&" in key order, leaving out the fields not set.
 */
package com.ipaynow.wechatpay.plugin.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keys come out in String order, so appId leads and notifyUrl sits between mhtReserved and
 * payChannelType. Empty values are dropped like unset ones, and values are appended without
 * encoding.
 */
public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    public String mhtReserved;

    public String generatePreSignMessage() {
        Map<String, String> fields = new TreeMap<String, String>();
        fields.put("appId", appId);
        fields.put("mhtOrderNo", mhtOrderNo);
        fields.put("mhtOrderName", mhtOrderName);
        fields.put("mhtOrderType", mhtOrderType);
        fields.put("mhtCurrencyType", mhtCurrencyType);
        fields.put("mhtOrderAmt", mhtOrderAmt);
        fields.put("mhtOrderDetail", mhtOrderDetail);
        fields.put("mhtOrderTimeOut", mhtOrderTimeOut);
        fields.put("mhtOrderStartTime", mhtOrderStartTime);
        fields.put("notifyUrl", notifyUrl);
        fields.put("mhtCharset", mhtCharset);
        fields.put("payChannelType", payChannelType);
        fields.put("mhtReserved", mhtReserved);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!TextUtils.isEmpty(field.getValue())) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return sb.toString();
    }
}
