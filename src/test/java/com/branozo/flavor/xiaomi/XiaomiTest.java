/*
 * Starts the application with the Xiaomi app id and key in the manifest and checks that HyAwPay is
 * initialised with both.
 */
package com.branozo.flavor.xiaomi;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Calls;

public class XiaomiTest extends FlavorCase {
    @Test
    public void applicationInitsXiaomiPayWithTheManifestKeys() throws Exception {
        meta("xiaomi_app_id", "id");
        meta("xiaomi_app_key", "key");
        startApplication();
        assertEquals("[HyAwPay.init[id, key]]", Calls.RECORD.toString());
    }
}
