package com.branozo.flavor;

import android.app.Application;
import android.content.Context;

import com.branozo.GameCase;
import com.branozo.monsters.PurchaseActivity;
import com.branozo.onesdk.android.MFApplication;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.login.LoginListener;
import com.branozo.onesdk.platform.login.LoginPlatform;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Reads what a flavor's channel SDK was handed: login results and the application's SDK set-up. */
public abstract class FlavorCase extends GameCase {
    protected final List<String> logins = new ArrayList<>();

    /** Launches the game; the results of its own login platform come to logins instead of its empty listener. */
    protected void launchListening() throws Exception {
        Object controller = field(PurchaseActivity.class, "_loginController").get(launch().get());
        Object platform = field(LoginController.class, "_loginPlatform").get(controller);
        field(LoginPlatform.class, "_listener").set(platform, (LoginListener) logins::add);
    }

    /** Logs in as the native game does: the last result as "result id name platform", or null for none. */
    protected String login(String type) throws Exception {
        logins.clear();
        PurchaseActivity.login(type);
        settle();
        if (logins.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject(logins.get(logins.size() - 1));
        return json.optString("result") + " " + json.optString("id") + " " + json.optString("name") + " "
                + json.optString("platform");
    }

    /** Starts a new MFApplication on the app's base context as Android does (attach, then onCreate). */
    protected void startApplication() throws Exception {
        Application started = new MFApplication();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(started, app.getBaseContext());
        started.onCreate();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
