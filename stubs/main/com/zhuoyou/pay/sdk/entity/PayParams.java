/* Stand-in for the Zhuoyi pay SDK (com.zhuoyou.pay.sdk): the order handed to a payment. */
package com.zhuoyou.pay.sdk.entity;

public class PayParams {
    private String _orderId;
    private String _propsName;
    private int _amount;

    public void setOrderId(String orderId) {
        _orderId = orderId;
    }

    public void setPropsName(String propsName) {
        _propsName = propsName;
    }

    public void setAmount(int amount) {
        _amount = amount;
    }
}
