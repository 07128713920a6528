/*
 * Stand-in for the Meizu game auth SDK (com.meizu.gameservice.auth): only the members the project calls,
 * init by reflection from MFApplication. Sign-in is not rebuilt: authLogin answers -1 before init with an
 * app id and key, 2 (cancelled) unless stubs.Switches.signedIn is set, then 0 with the stand-in account.
 */
package com.meizu.gameservice.auth;

import stubs.Calls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.gameservice.auth.model.MzAccountInfo;

import stubs.Switches;

public class MzAuthPlatform {
    private static boolean inited = false;

    public static void init(Context context, String appId, String appKey) {
        Calls.record("MzAuthPlatform.init", appId, appKey);
        inited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static void authLogin(Activity activity, final MzAuthLinstener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (!inited) {
                    listener.onAuthResult(-1, null, "sdk not initialised");
                } else if (Switches.signedIn) {
                    listener.onAuthResult(0, new MzAccountInfo("81000001", "meizu_player"), "");
                } else {
                    listener.onAuthResult(2, null, "login cancelled");
                }
            }
        });
    }
}
