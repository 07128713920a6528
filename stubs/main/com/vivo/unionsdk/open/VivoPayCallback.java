/*
 * Stand-in for the Vivo union SDK's pay callback (com.vivo.unionsdk.open).
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean payResult, String resCode);
}
