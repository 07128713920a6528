package com.branozo.onesdk.purchase.google;

/**
 * Outcome of an in-app billing operation: a billing response code (0 is success, 1 a user cancel)
 * or one of IabHelper's own negative codes, with a message.
 */
public class IabResult {
    private final int _response;
    private final String _message;

    public IabResult(int response, String message) {
        _response = response;
        _message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return _response;
    }

    public String getMessage() {
        return _message;
    }

    public boolean isSuccess() {
        return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + _message;
    }
}
