/*
 * Carries the outcome of one payment attempt to PurchaseListener.payComplete and turns it into
 * JSON through getJsonData. The platform is fixed at construction; the state and the string
 * details are filled in afterwards through setters.
 */
package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResult {

    private PlatformEnum _platform;
    private PurchaseState _state;
    private String _code;
    /**
     * On failures it detects itself, the controller stores the raw request JSON here.
     */
    private String _originalData;
    private String _signatrue;
    private String _productId;
    private String _orderId;
    private String _reason;
    private String _packageName;

    /**
     * Leaves the state null. Set it before getJsonData or before a listener compares it, because
     * both dereference it.
     */
    public PurchaseResult(PlatformEnum platform) {
        _platform = platform;
    }

    public PurchaseResult(PlatformEnum platform, PurchaseState payState) {
        _platform = platform;
        _state = payState;
    }

    public PurchaseState getState() {
        return _state;
    }

    public void setState(PurchaseState state) {
        _state = state;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getOriginalData() {
        return _originalData;
    }

    public void setOriginalData(String originalData) {
        _originalData = originalData;
    }

    public String getSignatrue() {
        return _signatrue;
    }

    public void setSignatrue(String signatrue) {
        _signatrue = signatrue;
    }

    public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        _productId = productId;
    }

    public String getOrderId() {
        return _orderId;
    }

    public void setOrderId(String orderId) {
        _orderId = orderId;
    }

    public String getReason() {
        return _reason;
    }

    public void setReason(String reason) {
        _reason = reason;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }

    /**
     * Builds an object with ten keys. putOpt leaves out null values, so any unset field is absent
     * from the output. _platform and _state must be non-null here because their getters are called
     * directly.
     */
    public String getJsonData() {
        String jsonString = "";
        try {
            JSONObject ret = new JSONObject();
            ret.putOpt("platform", _platform.getPlatform());
            ret.putOpt("channel", _platform.getChannel());
            ret.putOpt("state", _state.getState());
            ret.putOpt("code", _code);
            ret.putOpt("originalData", _originalData);
            ret.putOpt("signatrue", _signatrue);
            ret.putOpt("productId", _productId);
            ret.putOpt("orderId", _orderId);
            ret.putOpt("reason", _reason);
            ret.putOpt("packageName", _packageName);
            jsonString = ret.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Fallback text is built by concatenation with values inserted as-is, so a null field
            // appears as "null" inside quotes and channel stays unquoted.
            jsonString = "{\"platform\":\"" + _platform.getPlatform() +
                    "\",\"channel\":" + _platform.getChannel() +
                    ",\"state\":\"" + _state.getState() +
                    "\",\"code\":\"" + _code +
                    "\",\"originalData\":\"" + _originalData +
                    "\",\"signatrue\":\"" + _signatrue +
                    "\",\"productId\":\"" + _productId +
                    "\",\"orderId\":\"" + _orderId +
                    "\",\"reason\":\"" + _reason +
                    "\",\"packageName\":\"" + _packageName + "\"}";
        }
        return jsonString;
    }
}
