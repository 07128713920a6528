/*
 * Checks that starting the application installs Unicom pay and then registers the UC environment,
 * both with the game's package name and in that order.
 */
package com.branozo.flavor.uc;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Calls;

public class UcTest extends FlavorCase {
    @Test
    public void applicationInstallsUnicomPayAndRegistersWithUc() throws Exception {
        startApplication();
        assertEquals("[unipay.install[com.mf.monsterblast.egame], SDKCore.registerEnvironment[com.mf.monsterblast.egame]]", Calls.RECORD.toString());
    }
}
