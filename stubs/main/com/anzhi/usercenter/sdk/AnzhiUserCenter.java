/*
 * Stand-in for the Anzhi user center SDK (com.anzhi.usercenter): only the members the project calls. Sign-in
 * is not rebuilt: login answers the callback with a key_login JSON, code 201 (cancelled) unless
 * stubs.Switches.signedIn is set, then code 200 with the stand-in account's uid and login_name.
 */
package com.anzhi.usercenter.sdk;

import android.app.Activity;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.Switches;

public class AnzhiUserCenter {
    private static final AnzhiUserCenter INSTANCE = new AnzhiUserCenter();
    /** The one Anzhi account this stand-in signs in. */
    private static final String UID = "20160001";
    private static final String LOGIN_NAME = "anzhi_player";

    private CPInfo _cpInfo;
    private AnzhiCallback _callback;

    private AnzhiUserCenter() {
    }

    public static AnzhiUserCenter getInstance() {
        return INSTANCE;
    }

    /** The init and game callbacks are optional (the project passes null). */
    public void azinitSDK(Activity activity, CPInfo cpInfo, AnzhiCallback initCallback, AnzhiCallback gameCallback) {
        _cpInfo = cpInfo;
    }

    public void setCallback(AnzhiCallback callback) {
        _callback = callback;
    }

    public void setActivityOrientation(int orientation) {
    }

    public void login(Activity activity, boolean showLoginUi) {
        final AnzhiCallback callback = _callback;
        final CPInfo cpInfo = _cpInfo;
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("callback_key", "key_login");
                if (Switches.signedIn) {
                    answer.put("code", 200);
                    answer.put("uid", UID);
                    answer.put("login_name", LOGIN_NAME);
                } else {
                    answer.put("code", 201);
                }
                if (callback != null) {
                    callback.onCallback(cpInfo, new JSONObject(answer).toString());
                }
            }
        });
    }
}
