/* Stand-in for the Qihoo 360 game SDK's answer callback (com.qihoo.gamecenter.sdk): answers arrive as JSON text. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
