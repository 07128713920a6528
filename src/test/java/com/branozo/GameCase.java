package com.branozo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.branozo.monsters.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Calls;
import stubs.Switches;
import stubs.game.NativeGame;

/**
 * Runs the app as Android and the native game do: launches GameActivity and reads the native callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
    protected Application app;

    @Before
    public void resetStandIns() {
        app = RuntimeEnvironment.getApplication();
        NativeGame.CALLS.clear();
        Calls.RECORD.clear();
        Switches.reset();
    }

    /** Sets an application meta-data value, as the manifest would hold it. */
    protected void meta(String key, String value) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }

    protected ActivityController<GameActivity> launch() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        settle();
        return game;
    }

    /** Runs what is due on the main thread, giving background work (network, pay threads) time to answer. */
    protected static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last native call of that name, e.g. "onInitComplete(3, 1)", or null. */
    protected static String lastNative(String name) {
        String last = null;
        synchronized (NativeGame.CALLS) {
            for (String call : NativeGame.CALLS) {
                if (call.startsWith("native " + name + "(")) {
                    last = call.substring("native ".length());
                }
            }
        }
        return last;
    }

    /** The JSON of the last native onPurchaseComplete. */
    protected static JSONObject lastPurchase() throws Exception {
        String call = lastNative("onPurchaseComplete");
        if (call == null) {
            throw new AssertionError("no onPurchaseComplete in " + NativeGame.CALLS);
        }
        return new JSONObject(call.substring("onPurchaseComplete(".length(), call.length() - 1));
    }
}
