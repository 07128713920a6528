/*
 * Starts the application with Jinli's api and private keys in the manifest. It checks that
 * GamePlatform is initialised with both keys and CARRIER_AND_ONLINE.
 */
package com.branozo.flavor.jinli;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Calls;

public class JinliTest extends FlavorCase {
    @Test
    public void applicationInitsJinliWithTheManifestKeys() throws Exception {
        meta("jinli_api_key", "api");
        meta("jinli_private_key", "private");
        startApplication();
        assertEquals("[GamePlatform.init[api, private, CARRIER_AND_ONLINE]]", Calls.RECORD.toString());
    }
}
