/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk.sa): only the members the project calls. Init answers
 * success (code 0) when given app_id and app_key; the exit dialog answers "continue the game" unless
 * stubs.Switches.confirmExit is set, and then code 10 (the SDK asks the game to quit).
 * Lifecycle calls do nothing.
 */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;

import stubs.Switches;

public class UCGameSdk {
    private static final int INIT_SUCCESS = 0;
    private static final int INIT_BAD_PARAMETERS = -2;
    private static final int EXIT_QUIT = 10;
    private static final int EXIT_CONTINUE = -1;
    /** The callback type that receives init answers. */
    private static final int CALLBACK_INIT = 0;

    private static final UCGameSdk SDK = new UCGameSdk();

    private final Object[] _callbacks = new Object[2];

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void setCallback(int type, Object listener) {
        _callbacks[type] = listener;
    }

    @SuppressWarnings("unchecked")
    public void init(Activity activity, Bundle data) {
        final UCCallbackListener<String> listener = (UCCallbackListener<String>) _callbacks[CALLBACK_INIT];
        final boolean keys = !TextUtils.isEmpty(data.getString("app_id")) && !TextUtils.isEmpty(data.getString("app_key"));
        if (listener == null) {
            return;
        }
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (keys) {
                    listener.callback(INIT_SUCCESS, "init success");
                } else {
                    listener.callback(INIT_BAD_PARAMETERS, "app_id or app_key missing");
                }
            }
        });
    }

    public void lifeCycle(Activity activity, ActivityLifeCycle event) {
    }

    public void exit(Activity activity, final UCCallbackListener<String> listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.confirmExit) {
                    listener.callback(EXIT_QUIT, "exit confirmed");
                } else {
                    listener.callback(EXIT_CONTINUE, "continue the game");
                }
            }
        });
    }
}
