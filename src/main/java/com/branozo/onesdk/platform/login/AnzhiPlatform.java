/*
 * Connects the shared login flow to the Anzhi user-center SDK. The constructor reads the app key
 * and secret from manifest meta-data, builds a CPInfo with them and the app's name, initialises
 * the SDK singleton, registers _anzhiCallback and fixes the orientation to portrait. Only when all
 * of that runs does _inited become true. login() either reports Fail at once or opens the SDK
 * login, whose answer later arrives as a JSON string in _anzhiCallback and is turned into a
 * LoginPlatform.callback call. _platform is never set here, so result JSON from this class carries
 * no platform key.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>安智(anzhi)渠道平台接入</p>
 * <p>
 * <ul>
 * <li>1. 需要在AndroidManifest.xml中添加如下两个meta配置</li>
 * <li>&lt;meta-data android:name="anzhi_app_key" android:value="--填写你的应用appKey--" /&gt;</li>
 * <li>&lt;meta-data android:name="anzhi_app_secret" android:value="--填写你的应用appSecret--" /&gt;</li>
 * </ul>
 * </p>
 */
public class AnzhiPlatform extends LoginPlatform {
    private AnzhiUserCenter _anzhiUserCenter;
    /**
     * Guards login(). It stays false when the constructor returns early for missing keys, and in
     * that case _anzhiUserCenter is also left null.
     */
    private boolean _inited = false;

    protected AnzhiPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        String appKey = AndroidUtil.getMetaValue(_activity, "anzhi_app_key");
        String appSecret = AndroidUtil.getMetaValue(_activity, "anzhi_app_secret");
        // A missing or empty key stops initialisation here. The toast is the only signal until
        // login() is called and reports Fail.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Toast.makeText(_activity, "未在AndroidManifest中找到appKey 或 appSecret!!!", Toast.LENGTH_SHORT).show();
            return;
        }

        Resources res = _activity.getResources();
        // Looks up the app_name string resource by name. If the package has none, getIdentifier
        // yields 0 and the getString call below throws.
        int appNameId = res.getIdentifier("app_name", "string", _activity.getPackageName());
        CPInfo cpInfo = new CPInfo();
        cpInfo.setAppKey(appKey);
        cpInfo.setSecret(appSecret);
        cpInfo.setChannel("AnZhi");
        cpInfo.setGameName(_activity.getString(appNameId));
        cpInfo.setGameType(1);
        cpInfo.setRank(false);
        cpInfo.setBindAccount(true);


        _anzhiUserCenter = AnzhiUserCenter.getInstance();
        _anzhiUserCenter.azinitSDK(_activity, cpInfo, null, null);
        // 注册回调
        _anzhiUserCenter.setCallback(_anzhiCallback);
        // 横竖屏状态
        _anzhiUserCenter.setActivityOrientation(Configuration.ORIENTATION_PORTRAIT);

        _inited = true;
    }

    @Override
    protected void onCreate() {
    }

    @Override
    protected void login(String parameter) {
        if (!_inited) {
            Toast.makeText(_activity, "安智用户SDK还没有初始化！！！", Toast.LENGTH_SHORT).show();
            callback(LoginResultEnum.Fail, "", "");
        } else {
            _anzhiUserCenter.login(_activity, true);
        }
    }

    private AnzhiCallback _anzhiCallback = new AnzhiCallback() {

        @Override
        public void onCallback(CPInfo cpInfo, String arg) {
            try {
                JSONObject json = new JSONObject(arg);
                String callbackKey = json.optString("callback_key");

                // Only the login answer is handled. Any other callback_key, or a string that is
                // not valid JSON, falls through to the Fail report at the end, so a non-login SDK
                // event also reaches the listener as a failed login.
                if ("key_login".equals(callbackKey)) {
                    // 登录
                    int code = json.optInt("code");
                    String loginName = json.optString("login_name");
                    String uid = json.optString("uid");
                    // Code 200 is the only success value. In both branches the raw SDK string is
                    // forwarded as the original result and no icon is sent.
                    if (code == 200) {
                        callback(LoginResultEnum.Success, uid, loginName, null, arg);
                        return;
                    } else {
                        callback(LoginResultEnum.Fail, uid, loginName, "", arg);
                        return;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback(LoginResultEnum.Fail, "", "");
        }
    };
}
