/*
 * Stages of a payment SDK's initialisation, as passed to initComplete.
 */
package com.branozo.onesdk.purchase;

public enum PurchaseInitState {
    UnInited,

    Initing,

    InitedSuccess,

    InitedFail;
}
