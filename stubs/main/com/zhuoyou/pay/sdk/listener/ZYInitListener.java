/* Stand-in for the Zhuoyi pay SDK (com.zhuoyou.pay.sdk): the listener that receives the init answer. */
package com.zhuoyou.pay.sdk.listener;

public interface ZYInitListener {
    void iniSuccess();

    void iniFail(String msg);
}
