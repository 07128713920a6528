/*
 * Stand-in for the Gionee offline game SDK's app settings (com.gionee.game.offlinesdk.AppInfo): only
 * the members the project calls, by reflection from MFApplication too. GamePlatform.init records what
 * it holds.
 */
package com.gionee.game.offlinesdk;

public class AppInfo {

    /** Pay modes; MFApplication and IAPJinliWrapper pick the third. */
    public enum PayMode {
        CARRIER, ONLINE, CARRIER_AND_ONLINE
    }

    private String apiKey;
    private String privateKey;
    private PayMode payMode;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
    }

    @Override
    public String toString() {
        return apiKey + ", " + privateKey + ", " + payMode;
    }
}
