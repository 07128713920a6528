/*
 * Checks Anzhi login with the manifest key and secret. It reports result 0 with empty fields until
 * the stub is signed in, then the account id and name with an empty platform.
 */
package com.branozo.flavor.anzhi;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Switches;

public class AnzhiTest extends FlavorCase {
    @Test
    public void loginReportsTheAnzhiAccountOnlyWhenSignedIn() throws Exception {
        meta("anzhi_app_key", "key");
        meta("anzhi_app_secret", "secret");
        launchListening();
        assertEquals("0   ", login(""));
        Switches.signedIn = true;
        assertEquals("1 20160001 anzhi_player ", login(""));
    }
}
