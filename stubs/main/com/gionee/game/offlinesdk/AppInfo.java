/*
 * Stand-in for the Gionee offline game SDK's app settings (com.gionee.game.offlinesdk.AppInfo): only
 * the members the project calls, by reflection from MFApplication too. The stand-in SDK does not use
 * the keys or the pay mode.
 */
package com.gionee.game.offlinesdk;

public class AppInfo {

    /** Pay modes; MFApplication and IAPJinliWrapper pick the third. */
    public enum PayMode {
        CARRIER, ONLINE, CARRIER_AND_ONLINE
    }

    public void setApiKey(String apiKey) {
    }

    public void setPrivateKey(String privateKey) {
    }

    public void setPayMode(PayMode payMode) {
    }
}
