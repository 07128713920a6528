/* Stand-in for the Zhuoyi pay SDK (com.zhuoyou.pay.sdk): the listener that receives a payment's answer. */
package com.zhuoyou.pay.sdk.listener;

import com.zhuoyou.pay.sdk.entity.PayParams;

public interface ZYRechargeListener {
    void success(PayParams payParams, String order);

    void fail(PayParams payParams, String msg);
}
