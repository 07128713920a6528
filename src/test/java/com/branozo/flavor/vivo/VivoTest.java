/*
 * Checks that the application inits the Vivo SDK with the manifest app id. It also checks that a
 * purchase's order request to the stub order server carries the current time.
 */
package com.branozo.flavor.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branozo.flavor.FlavorCase;
import com.branozo.monsters.PurchaseActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.Calls;
import stubs.servers.VivoOrderServer;

public class VivoTest extends FlavorCase {
    @Test
    public void applicationInitsVivoWithTheManifestAppId() throws Exception {
        meta("vivo_app_id", "id");
        startApplication();
        assertEquals("[VivoUnionSDK.initSdk[id, false]]", Calls.RECORD.toString());
    }

    @Test
    public void orderRequestCarriesTheTimeOfTheOrder() throws Exception {
        meta("vivo_app_id", "id");
        VivoOrderServer.start("appKey");
        launch();
        PurchaseActivity.initPurchase("[{\"platform\":\"vivo\",\"parameters\":[\"cpId\",\"appKey\",\"https://example.invalid/notify\"]}]");
        PurchaseActivity.startPurchase("{\"platform\":\"vivo\",\"productId\":\"p1\",\"productName\":\"Gems\",\"price\":6,\"orderId\":\"o1\"}");
        settle();
        // orderTime is parsed as yyyyMMddHHmmss in the default time zone and must lie within 60000
        // ms of the clock on either side. Text in another format makes parse throw.
        Date sent = new SimpleDateFormat("yyyyMMddHHmmss").parse(VivoOrderServer.lastRequest.get("orderTime"));
        assertTrue(sent + " is not now", Math.abs(sent.getTime() - new Date().getTime()) < 60000);
    }
}
