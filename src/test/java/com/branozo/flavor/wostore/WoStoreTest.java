/*
 * Checks that starting the application only installs Unicom pay with the game's package name and
 * records no other SDK call.
 */
package com.branozo.flavor.wostore;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Calls;

public class WoStoreTest extends FlavorCase {
    @Test
    public void applicationInstallsUnicomPay() throws Exception {
        startApplication();
        assertEquals("[unipay.install[com.mf.monsterblast.egame]]", Calls.RECORD.toString());
    }
}
