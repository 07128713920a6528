/*
 * Picks one login platform at construction time by probing which vendor SDK classes are on the
 * classpath, then forwards lifecycle and login calls to it. The checks run in a fixed order and
 * the first class found wins, so a build that bundles several SDKs always gets the earliest match.
 * When nothing matches, _loginPlatform stays null: onCreate, onConfigurationChanged and logout do
 * nothing, and login reports the problem directly to the listener.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.Toast;

import com.branozo.onesdk.utils.Utils;

public class LoginController {
    private Activity _activity;
    private LoginPlatform _loginPlatform;
    private LoginListener _loginListener;

    /**
     * Fallback used when no listener is given. It only toasts the raw result string, which is
     * normally the JSON built in LoginPlatform.callback.
     */
    private LoginListener DefaultLoginListener = new LoginListener() {
        @Override
        public void loginResult(String code) {
            Toast.makeText(_activity, "Login result:" + code, Toast.LENGTH_SHORT).show();
        }
    };

    public LoginController(Activity activity) {
        this(activity, null);
    }

    public LoginController(Activity activity, LoginListener loginListener) {
        _activity = activity;
        if (loginListener == null) {
            _loginListener = DefaultLoginListener;
        } else {
            _loginListener = loginListener;
        }

        if (Utils.hasClass("com.anzhi.usercenter.sdk.AnzhiUserCenter")) {
            _loginPlatform = new AnzhiPlatform(_activity, _loginListener);
        } else if (Utils.hasClass("com.meizu.gameservice.auth.MzAuthPlatform")) {
            _loginPlatform = new MeizuPlatform(_activity, _loginListener);
        } else if (Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
            _loginPlatform = new QihooPlatform(_activity, _loginListener);
        } else if (Utils.hasClass("com.tencent.ysdk.api.YSDKApi")) {
            _loginPlatform = new YsdkPlatform(_activity, _loginListener);
        } else if (Utils.hasClass("com.tencent.midas.api.APMidasPayAPI")) {
            // LeapPlatform is chosen by the presence of the Midas payment class, not a login
            // class.
            _loginPlatform = new LeapPlatform(_activity, _loginListener);
        }
    }

    public void onCreate() {
        if (_loginPlatform != null) {
            _loginPlatform.onCreate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (_loginPlatform != null) {
            // Only ORIENTATION_LANDSCAPE maps to true. Portrait and undefined orientations both
            // pass false.
            _loginPlatform.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * login.
     *
     * @param parameter 登录时需要的参数
     */
    public void login(String parameter) {
        if (_loginPlatform == null) {
            Toast.makeText(_activity, "未找到任何需要登录的平台！！", Toast.LENGTH_LONG).show();
            // Here the listener receives a plain message instead of the usual JSON object, so a
            // listener that parses JSON must expect this case.
            _loginListener.loginResult("未找到任何需要登录的平台！！");
        } else {
            _loginPlatform.login(parameter);
        }
    }

    /**
     * logout
     */
    public void logout() {
        if (_loginPlatform != null) {
            _loginPlatform.logout();
        }
    }
}
