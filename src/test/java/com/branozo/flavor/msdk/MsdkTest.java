package com.branozo.flavor.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branozo.flavor.FlavorCase;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Switches;

public class MsdkTest extends FlavorCase {
    @Test
    public void qqLoginReachesTheStartedGamesPlatformOnlyWhenSignedIn() throws Exception {
        launchListening();
        assertNull(login("qq"));
        Switches.signedIn = true;
        String[] signedIn = login("qq").split(" ", 3);
        assertEquals("1", signedIn[0]);
        assertEquals("kp_actoken", new JSONObject(signedIn[2].trim()).getString("session_type"));
    }
}
