package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

/**
 * Receives the results of the payment wrappers.
 */
public interface PurchaseListener {
    void initComplete(PlatformEnum platform, PurchaseInitState result);

    void updateProducts(String productsString);

    void payComplete(PurchaseResult purchaseResult);
}
