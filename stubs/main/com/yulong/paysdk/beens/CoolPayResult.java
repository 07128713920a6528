/* Stand-in for the Coolpad pay SDK (com.yulong.paysdk): a payment's status (0 paid, -2 cancelled) and its text. */
package com.yulong.paysdk.beens;

public class CoolPayResult {
    private final int _resultStatus;
    private final String _result;

    public CoolPayResult(int resultStatus, String result) {
        _resultStatus = resultStatus;
        _result = result;
    }

    public String getResult() {
        return _result;
    }

    public int getResultStatus() {
        return _resultStatus;
    }
}
