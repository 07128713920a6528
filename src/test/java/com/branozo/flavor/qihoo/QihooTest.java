/*
 * Checks that Qihoo pay is initialised only after a signed-in login. A cancelled login inits
 * nothing, a signed-in one brings onInitComplete(5, 1), and a paid purchase then succeeds without
 * the test calling initPurchase.
 */
package com.branozo.flavor.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branozo.flavor.FlavorCase;
import com.branozo.monsters.PurchaseActivity;

import org.junit.Test;

import stubs.Switches;
import stubs.servers.QihooUserServer;

public class QihooTest extends FlavorCase {
    @Test
    public void signedInLoginInitialisesQihooPayForTheUser() throws Exception {
        QihooUserServer.start();
        launchListening();
        // Result 0, an empty id, name "login cancelled" and platform qihoo.
        assertEquals("0  login cancelled qihoo", login(""));
        assertNull(lastNative("onInitComplete"));
        Switches.signedIn = true;
        login("");
        assertEquals("onInitComplete(5, 1)", lastNative("onInitComplete"));
        Switches.paid = true;
        PurchaseActivity.startPurchase("{\"platform\":\"qihoo\",\"productId\":\"p1\",\"price\":6,\"orderId\":\"o1\"}");
        settle();
        assertEquals("success", lastPurchase().getString("state"));
    }
}
