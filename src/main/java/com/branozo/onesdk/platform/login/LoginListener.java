package com.branozo.onesdk.platform.login;

/**
 * LOGIN_FAIL and LOGIN_SUCCESS match the LoginResultEnum strings sent under "result".
 */
public interface LoginListener {
    /**
     * 失败的标示符
     */
    public static final String LOGIN_FAIL = "0";

    /**
     * 成功的标示符
     */
    public static final String LOGIN_SUCCESS = "1";

    /**
     * 登陆结果回调接口
     *
     * @param loginResult 登陆结果，json {result, id, name, platform, icon?}
     */
    void loginResult(String loginResult);
}
