/*
 * Drives GameActivity on Robolectric's clock. The native call hides the splash, but it stays three
 * seconds from launch; the READ_PHONE_STATE prompt follows, and each refusal leads to a dialog, a
 * new request, app settings or exit. Helpers share the game field set by start, so each test calls
 * start first. idle moves virtual time exactly while settle spends real time, so timed checks use
 * idle.
 */
package com.branozo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.branozo.monsters.GameActivity;
import com.branozo.monsters.PlatformInterface;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Launch, splash and the phone-state permission chain, as Android and the native game drive them. */
public class GameLaunchTest extends GameCase {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private GameActivity game;

    private static void idle(long ms) {
        // Advances the main looper's clock by exactly ms and runs what falls due, so a 1 ms step
        // can separate before and after a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ActivityController<GameActivity> start() {
        ActivityController<GameActivity> c = launch();
        game = c.get();
        return c;
    }

    /** The splash goes, then the system prompt appears; returns it. */
    private ShadowActivity.PermissionsRequest splashGone() {
        PlatformInterface.hideSplash();
        // Three seconds covers the whole splash time when hideSplash comes right after launch.
        idle(3000);
        return shadowOf(game).getLastRequestedPermission();
    }

    /** Android's answer to the last prompt; dontAsk marks "don't ask again". */
    private void answer(boolean grant, boolean dontAsk) {
        // The last request supplies the code and the permission list that Android would hand back.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        if (grant) {
            shadowOf(app).grantPermissions(PHONE);
        } else {
            // A refusal with the rationale flag true lets the game ask again. dontAsk clears the
            // flag, which the game reads as a permanent refusal and answers with the app-settings
            // dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, !dontAsk);
        }
        // 0 and -1 are PackageManager's granted and denied values.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant ? 0 : -1});
        settle();
    }

    /** Clicks a button of the last dialog and runs just the click (settle's frames would move the clock). */
    private static void press(int which) {
        // Idling first runs what is already queued, so only the click's own task runs afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private String text(String name) {
        // Looks strings up by name, so this test needs no import of the app's own R class.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    @Test
    public void splashCoversTheEngineForThreeSecondsThenThePromptLeadsToNative() {
        // Taken before launch, so the three seconds are measured from launch, not from hideSplash.
        long shown = SystemClock.uptimeMillis();
        start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The engine's GL view sits inside the first content child and the splash is the last
        // child, so the splash is drawn on top.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        ViewGroup splash = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(0xFF1E3A5F, ((ColorDrawable) splash.getBackground()).getColor());
        assertTrue(splash.isShown());
        assertEquals("未指定支付渠道", game.getString(com.branozo.onesdk.R.string.onesdk_error_pay_channel_error));

        PlatformInterface.hideSplash();
        // Lands at 2999 ms after launch: the splash is still up and no prompt has come. The next
        // millisecond removes the splash and asks.
        idle(shown + 2999 - SystemClock.uptimeMillis());
        assertTrue(splash.isShown());
        assertNull(shadowOf(game).getLastRequestedPermission());
        idle(1);
        assertFalse(splash.isShown());
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{PHONE}, first.requestedPermissions);
        // The prompt uses request code 1001; the settings screen uses 1002.
        assertEquals(1001, first.requestCode);

        // A plain refusal brings the permission-explanation dialog. Its positive button asks
        // again, so a new request object appears while native is not yet told.
        answer(false, false);
        assertEquals(text("permission_alert_title"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(game).getLastRequestedPermission());
        assertNull(lastNative("nativePermissionCheckSuccess"));
        answer(true, false);
        assertEquals("nativePermissionCheckSuccess()", lastNative("nativePermissionCheckSuccess"));
    }

    @Test
    public void alreadyGrantedTellsNativeAtLaunchAndAsksNothing() {
        // Granted before launch: native is told during launch and no prompt follows the splash.
        shadowOf(app).grantPermissions(PHONE);
        start();
        assertEquals("nativePermissionCheckSuccess()", lastNative("nativePermissionCheckSuccess"));
        assertNull(splashGone());
    }

    @Test
    public void refusingToTheEndShowsTheExitToastAndQuitsTwoSecondsLater() {
        start();
        splashGone();
        answer(false, false);
        // The explanation dialog's negative button gives up. The exit toast shows now, the finish
        // and process kill come exactly 2000 ms later, and native never hears of a grant.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(text("exit_game_toast"), ShadowToast.getTextOfLatestToast());
        idle(1999);
        assertFalse(game.isFinishing());
        idle(1);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(lastNative("nativePermissionCheckSuccess"));
    }

    @Test
    public void grantMadeInAppSettingsReachesNativeOnReturn() {
        start();
        splashGone();
        answer(false, true);
        // After "don't ask again" the positive button leads to a second dialog, whose positive
        // button opens this app's details in system settings.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text("setting_alert_title"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings;
        do { // the system prompt was started for a result too
            settings = shadowOf(game).getNextStartedActivityForResult();
        } while (settings.intent.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS"));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(1002, settings.requestCode);

        shadowOf(app).grantPermissions(PHONE);
        // Result code 0 still ends in success, so the game re-checks the permission on return
        // instead of trusting the result.
        shadowOf(game).receiveResult(settings.intent, 0, new Intent());
        settle();
        assertEquals("nativePermissionCheckSuccess()", lastNative("nativePermissionCheckSuccess"));
    }

    @Test
    public void rotationReachesNative() {
        ActivityController<GameActivity> c = start();
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(landscape);
        assertEquals("nativeRotate(true)", lastNative("nativeRotate"));
    }
}
