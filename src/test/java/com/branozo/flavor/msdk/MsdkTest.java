/*
 * Checks that QQ login reports result 0 until the stub is signed in. After that, the result has an
 * empty name and an originalResult JSON that carries the session type.
 */
package com.branozo.flavor.msdk;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.json.JSONObject;
import org.junit.Test;

import stubs.Switches;

public class MsdkTest extends FlavorCase {
    @Test
    public void qqLoginSucceedsOnlyWhenSignedIn() throws Exception {
        launchListening();
        assertEquals("0   ", login("qq"));
        Switches.signedIn = true;
        assertEquals("1", login("qq").split(" ")[0]);
        // login cleared logins, so index 0 is the signed-in result.
        JSONObject signedIn = new JSONObject(logins.get(0));
        assertEquals("", signedIn.getString("name"));
        assertEquals("kp_actoken", new JSONObject(signedIn.getString("originalResult")).getString("session_type"));
    }
}
