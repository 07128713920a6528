/* Stand-in for the Coolpad pay SDK (com.yulong.paysdk): the order handed to a payment. */
package com.yulong.paysdk.beens;

public class PayInfo {
    private String _appId;
    private String _payKey;
    private String _cpPrivate;
    private int _price;
    private int _point;
    private String _name;
    private String _cpOrder;

    public void setAppId(String appId) {
        _appId = appId;
    }

    public void setPayKey(String payKey) {
        _payKey = payKey;
    }

    public void setCpPrivate(String cpPrivate) {
        _cpPrivate = cpPrivate;
    }

    public void setPrice(int price) {
        _price = price;
    }

    public void setPoint(int point) {
        _point = point;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setCpOrder(String cpOrder) {
        _cpOrder = cpOrder;
    }
}
