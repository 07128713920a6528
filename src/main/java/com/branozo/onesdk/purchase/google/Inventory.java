package com.branozo.onesdk.purchase.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the details of the SKUs asked for and the owned purchases whose
 * signature verified.
 */
public class Inventory {
    private final Map<String, SkuDetails> _details = new HashMap<>();
    private final Map<String, Purchase> _purchases = new HashMap<>();

    Inventory() {
    }

    void addSkuDetails(SkuDetails details) {
        _details.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        _purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasDetails(String sku) {
        return _details.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return _details.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(_purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return _purchases.get(sku);
    }
}
