/* Stand-in for the Xiaomi pay SDK (com.xiaomi.gamecenter.awpay): the listener that receives a payment's answer. */
package com.xiaomi.gamecenter.awpay;

public interface PayResultCallback {
    void onError(int code, String errMsg);

    void onSuccess(String cpOrderId);
}
