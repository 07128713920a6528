/*
 * Parses the service's purchase JSON once in the constructor and keeps the raw string and its
 * signature unchanged for later checks. A string that is not a JSON object throws JSONException,
 * which IabHelper turns into a bad-response result.
 */
package com.branozo.onesdk.purchase.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it: its JSON and that JSON's signature.
 */
public class Purchase {
    private final String _orderId;
    private final String _sku;
    private final String _developerPayload;
    private final String _token;
    private final String _originalJson;
    private final String _signature;

    Purchase(String json, String signature) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optString yields an empty string for any missing key, so these four fields are never
        // null.
        _orderId = object.optString("orderId");
        _sku = object.optString("productId");
        _developerPayload = object.optString("developerPayload");
        _token = object.optString("purchaseToken");
        _originalJson = json;
        _signature = signature;
    }

    public String getOrderId() {
        return _orderId;
    }

    public String getSku() {
        return _sku;
    }

    public String getDeveloperPayload() {
        return _developerPayload;
    }

    String getToken() {
        return _token;
    }

    public String getOriginalJson() {
        return _originalJson;
    }

    public String getSignature() {
        return _signature;
    }
}
