/*
 * Tests Google Play billing against a stub billing service bound in place of the Play Store.
 * registerPlayStore resets the stub and routes the billing bind intent to it. setUp registers it,
 * launches the game and inits the google platform with the public key and product list. buyCoins
 * plays a paid purchase through the purchase activity, and each test reads the outcome from
 * lastPurchase.
 */
package com.branozo.flavor.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.branozo.GameCase;
import com.branozo.monsters.PurchaseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import stubs.Switches;
import stubs.game.NativeGame;

/** Google Play billing through IAPGoogleWrapper and IabHelper, over the stand-in Play Store. */
public class GoogleBillingTest extends GameCase {
    private KeyPair keys;
    private Activity game;

    /** Registers the stand-in Play Store's billing service as the device would have it; purchases signed with keys. */
    public static void registerPlayStore(Application app, KeyPair keys) {
        // reset clears stub state left by earlier tests. The stub signs purchase data with this
        // private key.
        InAppBillingService.reset();
        InAppBillingService.signingKey = keys.getPrivate();
        InAppBillingService service = Robolectric.setupService(InAppBillingService.class);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Makes bindService with the billing intent receive the stub's binder, as if the Play
        // Store package provided it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), service.onBind(bind));
    }

    @Before
    public void setUp() throws Exception {
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        registerPlayStore(app, keys);
        game = launch().get();
        // The parameters are the Base64 public key that checks purchase signatures, then the
        // comma-separated product ids to query.
        PurchaseActivity.initPurchase("[{\"platform\":\"google\",\"parameters\":[\""
                + Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP) + "\",\"coins,gems\"]}]");
        settle();
    }

    private JSONObject buyCoins() throws Exception {
        Switches.paid = true;
        PurchaseActivity.startPurchase("{\"platform\":\"google\",\"productId\":\"coins\",\"orderId\":\"o1\"}");
        settle();
        Intent buy = shadowOf(game).getNextStartedActivity();
        // Answers the purchase activity with RESULT_OK, carrying the launching intent's extras
        // back as the result data.
        shadowOf(game).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtras(buy));
        settle();
        return lastPurchase();
    }

    @Test
    public void signedPurchaseSucceedsWithItsSignature() throws Exception {
        assertEquals("onInitComplete(7, 1)", lastNative("onInitComplete"));
        String products = lastNative("onUpdateProducts");
        assertTrue(products, products.contains("coins") && products.contains("gems"));

        JSONObject result = buyCoins();
        assertEquals(result.toString(), "success", result.getString("state"));
        String data = result.getString("originalData");
        assertEquals("coins", new JSONObject(data).getString("productId"));
        // The returned signature must verify with SHA1withRSA over originalData's UTF-8 bytes,
        // using the key pair the stub signs with.
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(keys.getPublic());
        check.update(data.getBytes("UTF-8"));
        assertTrue(check.verify(Base64.decode(result.getString("signatrue"), Base64.DEFAULT)));
    }

    @Test
    public void purchaseSignedWithAnotherKeyFails() throws Exception {
        // Signing with a key whose public half the game was not given makes verification fail,
        // which is reported as code -1003.
        InAppBillingService.signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        JSONObject result = buyCoins();
        assertEquals("fail", result.getString("state"));
        assertEquals("-1003", result.getString("code"));
    }

    @Test
    public void restoreReportsOwnedItemUntilFinished() throws Exception {
        InAppBillingService.addPurchase(app.getPackageName(), "gems", "p");
        PurchaseActivity.restorePurchase();
        settle();
        JSONObject result = lastPurchase();
        assertEquals("success", result.getString("state"));
        assertEquals("gems", result.getString("productId"));

        // After finishPurchase, a second restore finds nothing to report.
        PurchaseActivity.finishPurchase("gems");
        settle();
        NativeGame.CALLS.clear();
        PurchaseActivity.restorePurchase();
        settle();
        assertNull(lastNative("onPurchaseComplete"));
    }
}
