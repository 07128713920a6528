package com.branozo.onesdk.platform.wechat;

/**
 * Receives each WeChat response: its error code and the response itself.
 */
public interface WechatListener {
    void onResponse(int resp, Object data);
}
