/* Stand-in for the Xiaomi pay SDK (com.xiaomi.gamecenter.awpay): the order handed to a payment. */
package com.xiaomi.gamecenter.awpay.purchase;

public class FeePurchase {
    private String _cpUserInfo;
    private String _cpOrderId;
    private String _feeValue;

    public void setCpUserInfo(String cpUserInfo) {
        _cpUserInfo = cpUserInfo;
    }

    public String getCpOrderId() {
        return _cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        _cpOrderId = cpOrderId;
    }

    public void setFeeValue(String feeValue) {
        _feeValue = feeValue;
    }
}
