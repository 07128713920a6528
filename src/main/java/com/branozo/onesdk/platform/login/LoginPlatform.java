/*
 * Base class that every vendor login adapter extends. It holds the host activity, the listener and
 * an optional platform tag, and funnels every outcome through callback(), which serialises it into
 * one JSON string for LoginListener.loginResult. Subclasses implement onCreate and login, while
 * onConfigurationChanged and logout default to doing nothing.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Different Platform create with inheriting to this base class
 */
public abstract class LoginPlatform {
    /**
     * Left null by subclasses that never assign it, in which case the result JSON has no platform
     * key.
     */
    protected PlatformEnum _platform = null;
    protected Activity _activity;
    protected LoginListener _listener;

    protected LoginPlatform(Activity activity, LoginListener loginListener) {
        _activity = activity;
        _listener = loginListener;
    }

    protected abstract void onCreate();

    protected abstract void login(String parameter);

    protected void onConfigurationChanged(boolean isLandScape) {
    }

    protected void logout() {
    }

    protected void callback(LoginResultEnum result, String id, String name) {
        callback(result, id, name, null);
    }

    protected void callback(LoginResultEnum result, String id, String name, String icon) {
        callback(result, id, name, icon, null);
    }

    /**
     * login callback.
     *
     * @param result            登录结果 @see LoginResultEnum
     * @param id                登录成功时返回的用户ID
     * @param name              登录成功时返回的用户昵称
     * @param icon              登录成功时返回的用户头像，可无
     * @param originLoginResult 原生渠道sdk登录成功时返回值（json格式），可无
     */
    protected void callback(LoginResultEnum result, String id, String name, String icon, String originLoginResult) {
        JSONObject rntJson = new JSONObject();
        try {
            // result is "1" or "0" via LoginResultEnum.toString. putOpt skips null values, so a
            // null id or name is left out rather than written as null, while empty strings are
            // kept. Example: callback(Success, "42", "") with _platform null gives only the keys
            // result "1", id "42" and name "".
            rntJson.putOpt("result", result.toString());
            if (! TextUtils.isEmpty(originLoginResult)) {
                rntJson.putOpt("originalResult", originLoginResult);
            }
            rntJson.putOpt("id", id);
            rntJson.putOpt("name", name);
            if (!TextUtils.isEmpty(icon)) {
                rntJson.putOpt("icon", icon);
            }

            if (_platform != null) {
                rntJson.putOpt("platform", _platform.getPlatform());
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the listener still gets whatever was added before it.
            e.printStackTrace();
        }

        // With no listener the result is dropped silently.
        if (_listener != null) {
            _listener.loginResult(rntJson.toString());
        }

    }
}
