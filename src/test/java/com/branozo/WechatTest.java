/*
 * Launches the game with and without a WeChat app id. It checks that a share response reaches the
 * native callback, and that a missing id shows the unconfigured toast.
 */
package com.branozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branozo.onesdk.R;
import com.mf.monsterblast.egame.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.game.WechatApp;

/** WeChat registration at start and its answers reaching the native game. */
public class WechatTest extends GameCase {
    @Test
    public void responseReachesNativeGame() {
        meta("wechat_app_id", "wx0123456789abcdef");
        launch();
        // Creating WXEntryActivity with a share response carrying code -2 must produce
        // nativeWechatShareCallback(-2).
        Robolectric.buildActivity(WXEntryActivity.class, WechatApp.shareResponse(app, -2)).create();
        assertEquals("nativeWechatShareCallback(-2)", lastNative("nativeWechatShareCallback"));
    }

    @Test
    public void missingAppIdIsToasted() {
        launch();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.onesdk_wechat_app_id_unconfigured)));
    }
}
