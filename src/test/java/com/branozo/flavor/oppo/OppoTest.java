/*
 * Starts the application with app_secret in the manifest and checks that GameCenterSDK is
 * initialised with that secret alone.
 */
package com.branozo.flavor.oppo;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Calls;

public class OppoTest extends FlavorCase {
    @Test
    public void applicationInitsOppoWithTheManifestSecret() throws Exception {
        meta("app_secret", "secret");
        startApplication();
        assertEquals("[GameCenterSDK.init[secret]]", Calls.RECORD.toString());
    }
}
