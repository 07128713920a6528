/*
 * Checks YSDK login and payment against the stub. Purchases fail while no QQ user is signed in,
 * even with payment on. A QQ info query that answers after a switch to WeChat reports failure.
 */
package com.branozo.flavor.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branozo.flavor.FlavorCase;
import com.branozo.monsters.PurchaseActivity;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Switches;

public class YsdkTest extends FlavorCase {
    /**
     * Starts a fixed purchase and returns the state of the latest result.
     */
    private String buy() throws Exception {
        PurchaseActivity.startPurchase("{\"platform\":\"ysdk\",\"productId\":\"p1\",\"productName\":\"Gems\",\"price\":6,\"orderId\":\"o1\"}");
        settle();
        return lastPurchase().getString("state");
    }

    @Test
    public void onlyTheSignedInQqUserPays() throws Exception {
        launchListening();
        PurchaseActivity.initPurchase("[{\"platform\":\"ysdk\",\"parameters\":[\"midasKey\"]}]");
        Switches.paid = true;
        assertEquals("0   ", login("qq"));
        assertEquals("fail", buy());
        Switches.signedIn = true;
        // Once signed in, the result is 1, a word-character id, the name "QQ player" and an empty
        // platform.
        assertTrue(login("qq").matches("1 \\w+ QQ player "));
        assertEquals("success", buy());
    }

    @Test
    public void aFailedUserInfoQueryReportsFail() throws Exception {
        launchListening();
        Switches.signedIn = true;
        PurchaseActivity.login("qq");
        // The QQ info query answers after the switch to WeChat, and finds no QQ user.
        assertTrue(login("wechat").startsWith("1 "));
        // login cleared logins before the WeChat call, so index 0 is the first answer to arrive:
        // the late QQ query's result 0. The last entry is WeChat's success.
        assertEquals("0", new JSONObject(logins.get(0)).getString("result"));
    }
}
