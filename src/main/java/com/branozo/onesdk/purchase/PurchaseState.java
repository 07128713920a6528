/*
 * Payment progress states, each with a lower-case label that getJsonData writes as "state". The
 * equals overloads compare these labels ignoring case.
 */
package com.branozo.onesdk.purchase;

public enum PurchaseState {

    Start("start"),

    Purchasing("purchasing"),

    Cancel("cancel"),

    Success("success"),

    Fail("fail");

    private String _state;

    PurchaseState(String state) {
        _state = state;
    }

    public String getState() {
        return _state;
    }

    /**
     * This is an overload, not an override: Success.equals("SUCCESS") is true, and a null argument
     * gives false.
     */
    public boolean equals(String state) {
        return _state.equalsIgnoreCase(state);
    }

    /**
     * Compares labels instead of identity, and a null argument throws NullPointerException.
     */
    public boolean equals(PurchaseState state) {
        return _state.equalsIgnoreCase(state._state);
    }

}
