package com.branozo.flavor.mobilemarket;

import static org.junit.Assert.assertEquals;

import com.branozo.flavor.FlavorCase;

import org.junit.Test;

import stubs.Calls;

public class MobileMarketTest extends FlavorCase {
    @Test
    public void applicationInstallsTheMmHelper() throws Exception {
        startApplication();
        assertEquals("[Helper.install[com.mf.monsterblast.egame]]", Calls.RECORD.toString());
    }
}
