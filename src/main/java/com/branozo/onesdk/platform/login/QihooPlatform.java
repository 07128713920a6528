/*
 * Runs a two-step Qihoo login. First, Matrix.execute shows the SDK login screen and returns an
 * access token in JSON to _loginCallback. Then getUserInfo sends that token to the user-info web
 * endpoint through the shared Volley queue and reports the id, name and avatar it gets back. The
 * login intent is built once in the constructor and reused; login() only refreshes its orientation
 * extra from _isLandscape, which onConfigurationChanged keeps current. On success the purchase
 * controller is given the user id before the listener is told.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.purchase.PurchaseController;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>360登录</p>
 */
public class QihooPlatform extends LoginPlatform {
    /**
     * Last orientation seen through onConfigurationChanged. It is false until the first change, so
     * a login before any change requests portrait.
     */
    private boolean _isLandscape = false;
    private Intent _loginIntent;
    private static final String APP_SERVER_URL_GET_USER =
            "https://openapi.360.cn/user/me.json?access_token=";

    protected QihooPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        _platform = PlatformEnum.Qihoo;

        Matrix.init(activity, null);

        // Extras set here stay on the intent across logins; only screen_orientation is overwritten
        // later, and function_code is passed as given.
        _loginIntent = new Intent(_activity, ContainerActivity.class);
        // 是否横屏
        _loginIntent.putExtra("screen_orientation", false);
        // 通行证账号密码登录
        _loginIntent.putExtra("function_code", 257);
        // 是否显示右上角关闭按钮
        _loginIntent.putExtra("login_show_close_icon", true);
        // 登录窗口是否可以取消
        _loginIntent.putExtra("support_offline", false);
        // 是否显示自动登录开关
        _loginIntent.putExtra("show_autologin_switch", true);
        // 是否隐藏欢迎界面
        _loginIntent.putExtra("hide_wellcom", true);
        // 是否静默自动登录（不显示自动登录界面）
        _loginIntent.putExtra("autologin_noui", false);
        // 自动登录失败时是否显示登录界面
        _loginIntent.putExtra("show_dlg_on_failed_autologin", true);
    }

    @Override
    protected void login(String param) {
        // Replaces the constructor's false, so each login uses the orientation current at call
        // time.
        _loginIntent.putExtra("screen_orientation", _isLandscape);
        Matrix.execute(_activity, _loginIntent, _loginCallback);
    }

    @Override
    protected void onCreate() {
    }

    @Override
    protected void onConfigurationChanged(boolean isLandScape) {
        _isLandscape = isLandScape;
    }

    private IDispatcherCallback _loginCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {

            String errMsg;
            try {
                JSONObject jsonRes = new JSONObject(data);
                // A missing errno counts as -1 and so as failure. A missing errmsg becomes a
                // generic unknown-error text.
                int errNo = jsonRes.optInt("errno", -1); // 错误码
                errMsg = jsonRes.optString("errmsg", "未知错误"); // 错误信息

                if (errNo == 0) {
                    // getJSONObject throws when data is absent or not an object, and the catch
                    // then uses the exception message as errMsg.
                    JSONObject result = jsonRes.getJSONObject("data");
                    String accessToken = result.optString("access_token");
                    // An errno of 0 with an empty token is also treated as failure.
                    if (!TextUtils.isEmpty(accessToken)) {
                        getUserInfo(accessToken);
                        return;
                    }
                }
            } catch (Exception e) {
                errMsg = e.getMessage();
            }
            // The error text travels in the name field of the Fail result, and id is empty.
            callback(LoginResultEnum.Fail, "", errMsg);
        }
    };

    //通过sdk返回的token,获取用户信息
    private void getUserInfo(String tokenKey) {
        // The token is appended straight after the access_token= prefix. The fields parameter asks
        // for id, name, avatar, sex and area, but only the first three are read.
        final StringRequest stringRequest = new StringRequest
                (Request.Method.GET, APP_SERVER_URL_GET_USER + tokenKey + "&fields=id,name,avatar,sex,area",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                String userId;
                                String userName;
                                String userIcon;

                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject dataJson = new JSONObject(response);
                                        // getString throws if any of id, name or avatar is
                                        // missing. That lands in the catch and then in the Fail
                                        // below.
                                        userId = dataJson.getString("id");
                                        userName = dataJson.getString("name");
                                        userIcon = dataJson.getString("avatar");

                                        // The purchase wrapper is set up only when the id is
                                        // non-empty and a PurchaseController instance exists, and
                                        // always before the Success callback.
                                        if (! TextUtils.isEmpty(userId) && PurchaseController.getInstance() != null) {
                                            PurchaseController.getInstance().initPlatformIAPWrapper(_platform, userId);
                                        }

                                        callback(LoginResultEnum.Success, userId, userName, userIcon);
                                        return;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached for an empty body or a parse error.
                                callback(LoginResultEnum.Fail, "", "");
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or HTTP errors give Fail with no detail from the
                                // VolleyError.
                                callback(LoginResultEnum.Fail, "", "");
                            }
                        });

        NetworkVolleyManager.getInstance(_activity).addToRequestQueue(stringRequest);
    }
}
