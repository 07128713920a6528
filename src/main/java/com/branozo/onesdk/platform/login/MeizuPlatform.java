/*
 * Adapts the Meizu auth SDK. login() opens MzAuthPlatform.authLogin, and the listener's status
 * code decides the outcome: status 0 gives Success with the account's uid and name, and anything
 * else gives Fail with empty fields. Results are tagged with PlatformEnum.Meizu.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;

import com.meizu.gameservice.auth.MzAuthLinstener;
import com.meizu.gameservice.auth.MzAuthPlatform;
import com.meizu.gameservice.auth.model.MzAccountInfo;
import com.branozo.onesdk.PlatformEnum;

public class MeizuPlatform extends LoginPlatform {

    protected MeizuPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        _platform = PlatformEnum.Meizu;
    }

    @Override
    protected void onCreate() {

    }

    @Override
    protected void login(String parameter) {
        MzAuthPlatform.authLogin(_activity, new MzAuthLinstener() {
            @Override
            public void onAuthResult(int statusCode, MzAccountInfo info, String errorMsg) {
                switch (statusCode) {
                    case 0:
                        // No icon or original result is sent, and errorMsg is not passed on.
                        callback(LoginResultEnum.Success, info.getUid(), info.getName());
                        break;
                    default:
                        callback(LoginResultEnum.Fail, "", "");
                        break;
                }
            }
        });
    }
}
