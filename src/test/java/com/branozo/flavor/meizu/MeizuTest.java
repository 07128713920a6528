/*
 * Starts the application with Meizu's id and key and checks that MzAuthPlatform is initialised
 * with them. Login then reports result 0 until the stub is signed in, and the account afterwards,
 * with platform meizu both times.
 */
package com.branozo.flavor.meizu;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Calls;
import stubs.Switches;

public class MeizuTest extends FlavorCase {
    @Test
    public void applicationSetsUpMeizuAuthAndLoginReportsTheAccountOnlyWhenSignedIn() throws Exception {
        meta("meizu_app_id", "id");
        meta("meizu_app_key", "key");
        startApplication();
        assertEquals("[MzAuthPlatform.init[id, key]]", Calls.RECORD.toString());
        launchListening();
        assertEquals("0   meizu", login(""));
        Switches.signedIn = true;
        assertEquals("1 81000001 meizu_player meizu", login(""));
    }
}
