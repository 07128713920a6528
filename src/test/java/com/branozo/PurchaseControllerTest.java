/*
 * Drives PurchaseController through PurchaseActivity's statics and reads the outcome from the
 * native onInitComplete and onPurchaseComplete callbacks, whose JSON carries state, originalData,
 * reason and orderId. Each test launches the game before init or purchase. The last test builds a
 * controller with no listener so that results show on screen instead.
 */
package com.branozo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.branozo.monsters.GameActivity;
import com.branozo.monsters.PurchaseActivity;
import com.branozo.onesdk.R;
import com.branozo.onesdk.purchase.PurchaseController;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.Switches;
import stubs.game.NativeGame;

/** PurchaseController's rules, reached through the statics the native game calls. */
public class PurchaseControllerTest extends GameCase {
    /**
     * An aiyouxi order priced 6 with order id o1, shared by the timeout and on-screen tests.
     */
    static final String BUY = "{\"platform\":\"aiyouxi\",\"productId\":\"p1\",\"productName\":\"Gems\",\"price\":6,\"orderId\":\"o1\"}";

    static String init(String value) {
        // Clearing first means a null answer really comes from this init.
        NativeGame.CALLS.clear();
        PurchaseActivity.initPurchase(value);
        settle();
        return lastNative("onInitComplete");
    }

    private void assertFail(String json, String reason) throws Exception {
        PurchaseActivity.startPurchase(json);
        settle();
        JSONObject result = lastPurchase();
        assertEquals("fail", result.getString("state"));
        // A failed order echoes the caller's raw JSON and names the reason.
        assertEquals(json, result.getString("originalData"));
        assertEquals(reason, result.getString("reason"));
    }

    private String format(int id, String name) {
        // Fills the platform name into an error template, e.g. "aiyouxi" for the init error.
        return String.format(app.getString(id), name);
    }

    @Test
    public void initTakesJsonArrayCommaListOrNothing() throws Exception {
        launch();
        // Another carrier's entry is not applied to the Telecom wrapper, which stays uninitialised.
        assertNull(init("[{\"platform\":\"wostore\",\"parameters\":[\"k\"]}]"));
        // The uninitialised wrapper refuses the order with the channel init error naming aiyouxi.
        assertFail(BUY, format(R.string.onesdk_error_channel_init_error, "aiyouxi"));
        // An unknown channel is skipped; channel 3 names aiyouxi.
        assertEquals("onInitComplete(3, 1)", init("[{\"channel\":77},{\"channel\":3}]"));
        // A comma list and an empty value reach the same answer; listing "google" changes nothing
        // here.
        assertEquals("onInitComplete(3, 1)", init("aiyouxi,google"));
        assertEquals("onInitComplete(3, 1)", init(""));
    }

    @Test
    public void badOrdersFail() throws Exception {
        launch();
        init("");
        // No platform and an unknown channel both give the pay-channel error. "Google" is
        // lower-cased and, lacking a wrapper, gives the channel-null error.
        assertFail("{\"productId\":\"p1\"}", app.getString(R.string.onesdk_error_pay_channel_error));
        assertFail("{\"channel\":77}", app.getString(R.string.onesdk_error_pay_channel_error));
        assertFail("{\"platform\":\"Google\"}", format(R.string.onesdk_error_channel_null_error, "google"));
        // Unparsable input still fails and is echoed whole.
        PurchaseActivity.startPurchase("not json");
        settle();
        assertEquals("fail", lastPurchase().getString("state"));
        assertEquals("not json", lastPurchase().getString("originalData"));
    }

    @Test
    public void pendingPurchaseTimesOutAfterResume() throws Exception {
        ActivityController<GameActivity> game = launch();
        init("");
        PurchaseActivity.startPurchase(BUY);
        shadowOf(getMainLooper()).runOneTask(); // the order goes to the SDK
        shadowOf(getMainLooper().getQueue()).reset(); // and its answer never comes
        // Resuming with an order pending starts a 1500 ms wait: nothing arrives at 1499 ms, and a
        // timeout failure carrying the order's id arrives at 1500.
        game.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(lastNative("onPurchaseComplete"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        JSONObject result = lastPurchase();
        assertEquals("fail", result.getString("state"));
        assertEquals("o1", result.getString("orderId"));
        assertEquals(app.getString(R.string.onesdk_error_time_out_error), result.getString("reason"));
    }

    @Test
    public void exitGoesThroughTheLoneSmsWrapper() {
        Activity game = launch().get();
        Switches.confirmExit = true;
        // With the confirmation set, exitGame returns "true" at once; the finish and process kill
        // come after settle.
        assertEquals("true", PurchaseActivity.exitGame());
        settle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void withoutListenerResultsShowDialogOrToast() throws Exception {
        PurchaseController controller = new PurchaseController(launch().get());
        // The constructor registers the instance that getInstance returns.
        assertSame(controller, PurchaseController.getInstance());
        controller.initIAPs("");
        controller.purchase(BUY);
        settle();
        // Without a listener, a cancelled result is toasted as JSON. Once Switches.paid is set,
        // the success shows in a "Success" dialog with code "0".
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"state\":\"cancel\""));
        Switches.paid = true;
        controller.purchase(BUY);
        settle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Success", dialog.getTitle());
        assertEquals("0", new JSONObject(dialog.getMessage().toString()).getString("code"));
    }
}
