/*
 * Checks that starting the application installs the MM helper with the game's package name. It
 * also checks that a purchase result echoes the orderId the game passed in.
 */
package com.branozo.flavor.mobilemarket;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;
import com.branozo.monsters.PurchaseActivity;

import org.junit.Test;

import stubs.Calls;

public class MobileMarketTest extends FlavorCase {
    @Test
    public void applicationInstallsTheMmHelper() throws Exception {
        startApplication();
        assertEquals("[Helper.install[com.mf.monsterblast.egame]]", Calls.RECORD.toString());
    }

    @Test
    public void purchaseResultCarriesTheGamesOrderId() throws Exception {
        launch();
        PurchaseActivity.initPurchase("[{\"platform\":\"mobilemarket\",\"parameters\":[\"APPID\",\"APPKEY\"]}]");
        settle();
        PurchaseActivity.startPurchase("{\"platform\":\"mobilemarket\",\"productId\":\"p1\",\"price\":6,\"orderId\":\"o1\"}");
        settle();
        // The orderId "o1" given to startPurchase must come back unchanged in the result.
        assertEquals("o1", lastPurchase().getString("orderId"));
    }
}
