/* Stand-in for the Coolpad pay SDK (com.yulong.paysdk): the listener that receives a payment's answer. */
package com.yulong.paysdk.payinterface;

import com.yulong.paysdk.beens.CoolPayResult;

public interface IPayResult {
    void onResult(CoolPayResult result);
}
