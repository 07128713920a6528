package com.branozo.onesdk.purchase.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item's details as the billing service describes it (a JSON object).
 */
public class SkuDetails {
    private final String _sku;
    private final String _json;

    SkuDetails(String json) throws JSONException {
        _json = json;
        _sku = new JSONObject(json).optString("productId");
    }

    String getSku() {
        return _sku;
    }

    public String getDetailsJsonString() {
        return _json;
    }
}
