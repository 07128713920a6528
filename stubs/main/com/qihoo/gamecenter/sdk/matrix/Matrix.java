/*
 * Stand-in for the Qihoo 360 game SDK (com.qihoo.gamecenter.sdk): only the members the project calls.
 * Sign-in and billing are not rebuilt. execute answers through the callback, by the intent's function_code:
 * login (257) answers errno -1 (cancelled) unless stubs.Switches.signedIn is set, then errno 0 with a new
 * access token for the stand-in account, kept in issuedTokens for Qihoo's user server (a host stand-in);
 * pay (1025) answers error_code 1 for a qihoo_user_id no login signed in, -1 (cancelled) unless a test sets
 * stubs.Switches.paid, then 0 (paid).
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Switches;

public class Matrix {
    private static final int FUNCTION_LOGIN = 257;
    private static final int FUNCTION_PAY = 1025;
    /** The one 360 account this stand-in signs in. */
    private static final String USER_ID = "360000001";

    /** Access tokens issued by logins, each with the 360 user id it stands for. */
    public static final Map<String, String> issuedTokens = new ConcurrentHashMap<String, String>();

    /** The callback is optional (the project passes null). */
    public static void init(Activity activity, IDispatcherCallback callback) {
    }

    public static void execute(Context context, final Intent intent, final IDispatcherCallback callback) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                int function = intent.getIntExtra("function_code", 0);
                if (function == FUNCTION_LOGIN) {
                    if (Switches.signedIn) {
                        String token = UUID.randomUUID().toString().replace("-", "");
                        issuedTokens.put(token, USER_ID);
                        Map<String, Object> data = new LinkedHashMap<String, Object>();
                        data.put("access_token", token);
                        answer.put("errno", 0);
                        answer.put("errmsg", "");
                        answer.put("data", new JSONObject(data));
                    } else {
                        answer.put("errno", -1);
                        answer.put("errmsg", "login cancelled");
                    }
                } else if (function == FUNCTION_PAY) {
                    if (!issuedTokens.containsValue(String.valueOf(intent.getStringExtra("qihoo_user_id")))) {
                        answer.put("error_code", 1);
                        answer.put("error_msg", "user not logged in");
                    } else if (Switches.paid) {
                        answer.put("error_code", 0);
                        answer.put("error_msg", "pay success");
                    } else {
                        answer.put("error_code", -1);
                        answer.put("error_msg", "pay cancelled");
                    }
                } else {
                    answer.put("errno", -1);
                    answer.put("errmsg", "unknown function_code " + function);
                }
                callback.onFinished(new JSONObject(answer).toString());
            }
        });
    }
}
