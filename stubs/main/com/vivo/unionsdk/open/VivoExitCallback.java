/*
 * Stand-in for the Vivo union SDK's exit callback (com.vivo.unionsdk.open).
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
