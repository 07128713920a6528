/*
 * Stand-in for the Baidu single-game SDK's callback (com.duoku.platform.single): answers are JSON text.
 */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String response);
}
