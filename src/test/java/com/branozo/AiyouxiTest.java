/*
 * Both tests launch the game first. The login test goes through the native entry, then calls
 * LoginController directly, to compare what the player sees with what the listener receives.
 */
package com.branozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.branozo.monsters.PlatformInterface;
import com.branozo.monsters.PurchaseActivity;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.login.LoginListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Telecom build's more games and login (it packs no account SDK). */
public class AiyouxiTest extends GameCase {
    @Test
    public void moreGameOpensTheTelecomSdkScreen() {
        Activity game = launch().get();
        PlatformInterface.moreGame();
        assertEquals("cn.egame.terminal.paysdk.MORE_GAMES", shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void loginWithoutAccountSdkToastsAndTellsTheListener() {
        Activity game = launch().get();
        PurchaseActivity.login("guest");
        // Running the main looper lets the posted toast appear before it is read.
        settle();
        String message = "未找到任何需要登录的平台！！";
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        final List<String> got = new ArrayList<>();
        new LoginController(game, new LoginListener() {
            @Override
            public void loginResult(String loginInfo) {
                got.add(loginInfo);
            }
        }).login("guest");
        // The listener gets exactly one call, and its login info is the toast text itself.
        assertEquals(Collections.singletonList(message), got);
    }
}
