/*
 * Drives Google Play billing through an IabHelper for the IAPWrapper contract. init takes a public
 * key and an optional product list, then starts the helper; once setup succeeds, it queries the
 * inventory. That query, like restore, feeds product details to updateProducts and reports every
 * owned item as a successful purchase. purchase launches the billing flow, whose outcome the
 * purchase listener reports, and finish consumes owned items tracked by SKU. onActivityResult
 * passes activity results on to the helper.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.purchase.google.IabHelper;
import com.branozo.onesdk.purchase.google.IabResult;
import com.branozo.onesdk.purchase.google.Inventory;
import com.branozo.onesdk.purchase.google.Purchase;
import com.branozo.onesdk.purchase.google.SkuDetails;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class IAPGoogleWrapper extends IAPWrapper {
    private IabHelper _iabHelper;
    /**
     * SKUs named in init; the inventory query started after setup asks for details of exactly
     * these.
     */
    private List<String> _skus = new ArrayList<>();
    private Map<String, SkuDetails> _skuDetails = new HashMap<>();
    /**
     * Owned, unconsumed purchases keyed by SKU. They are added by inventory queries and successful
     * purchases, and removed only when a consume succeeds.
     */
    private Map<String, Purchase> _skuPurchases = new HashMap<>();

    private IabHelper.QueryInventoryFinishedListener _queryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query is ignored entirely: neither product details nor purchases are
            // reported.
            if (!result.isFailure()) {
                /* update products */
                if (!_skus.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < _skus.size(); i++) {
                        String skuId = _skus.get(i);
                        // SKUs the store returned no details for are left out of both the cache
                        // and the JSON array passed to updateProducts.
                        if (inventory.hasDetails(skuId)) {
                            _skuDetails.put(skuId, inventory.getSkuDetails(skuId));
                            jsonArray.put(inventory.getSkuDetails(skuId).getDetailsJsonString());
                        }
                    }
                    _listener.updateProducts(jsonArray.toString());
                }

                /* Report every item still owned as a successful purchase. */
                List<String> purchaseList = inventory.getAllOwnedSkus();
                // Ownership is re-reported on every query, so an item not yet consumed through
                // finish reaches payComplete again after each restore.
                if (purchaseList.size() != 0) {
                    for (String skuId : purchaseList) {
                        Purchase purchase = inventory.getPurchase(skuId);
                        if(purchase == null) continue;

                        _skuPurchases.put(skuId, purchase);
                        PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Success, purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson());
                        purchaseResult.setSignatrue(purchase.getSignature());
                        _listener.payComplete(purchaseResult);
                    }
                }
            }
        }
    };

    private IabHelper.OnIabPurchaseFinishedListener _purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Starts as Fail carrying the helper's message and response code, so the failure path
            // only has to decide whether it was a cancel.
            PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            purchaseResult.setReason(result.getMessage());
            purchaseResult.setCode(String.valueOf(result.getResponse()));
            // IABHELPER_USER_LEFT and response code 1 are reported as Cancel; every other failure
            // stays Fail.
            if (result.isFailure()) {
                /* cancelled by the user */
                if (IabHelper.IABHELPER_USER_LEFT == result.getResponse()
                        || 1 == result.getResponse()) {
                    purchaseResult.setState(PurchaseState.Cancel);
                } else {
                    purchaseResult.setState(PurchaseState.Fail);
                }
            } else {
                _skuPurchases.put(purchase.getSku(), purchase);
                purchaseResult.setState(PurchaseState.Success);
                // When the purchase has no order id, the developer payload is used instead.
                // purchase sends the caller's orderId as that payload, so the result still carries
                // it.
                purchaseResult.setOrderId(TextUtils.isEmpty(purchase.getOrderId())? purchase.getDeveloperPayload() : purchase.getOrderId());
                purchaseResult.setOriginalData(purchase.getOriginalJson());
                purchaseResult.setSignatrue(purchase.getSignature());
            }

            _listener.payComplete(purchaseResult);
        }
    };

    IAPGoogleWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Google;
    }

    @Override
    protected void init(final String... initParameter) {
        String publicKey = null;
        // One parameter is the public key. Two are the key plus a comma-separated SKU list that
        // replaces the previous list, so "gem10,gem50" gives two SKUs; pieces are not trimmed. Any
        // other count supplies no key.
        if (initParameter.length == 1) {
            publicKey = initParameter[0];
        }
        else if (initParameter.length == 2) {
            publicKey = initParameter[0];

            String strProductNames = initParameter[1];
            if (!TextUtils.isEmpty(strProductNames)) {
                _skus.clear();
                String[] productsArr = strProductNames.split(",");
                for (int i = 0; i < productsArr.length; i++) {
                    _skus.add(productsArr[i]);
                }
            }
        }

        // An empty key falls back to the play_public_key manifest meta-data. If it is still empty,
        // the state becomes InitedFail and no helper is created.
        if (TextUtils.isEmpty(publicKey)) {
            publicKey = AndroidUtil.getMetaValue(_activity, "play_public_key");
        }

        if (TextUtils.isEmpty(publicKey)) {
            _initState = PurchaseInitState.InitedFail;
        } else {
            _initState = PurchaseInitState.Initing;

            _iabHelper = new IabHelper(_activity, publicKey);
            _iabHelper.enableDebugLogging(true);
            _iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    // A null result counts as failure. On success the listener hears InitedSuccess
                    // before the inventory query starts, so owned purchases arrive after
                    // initComplete.
                    if (result == null || result.isFailure()) {
                        _initState = PurchaseInitState.InitedFail;
                        _listener.initComplete(_platform, _initState);
                    }
                    else {
                        _initState = PurchaseInitState.InitedSuccess;
                        _listener.initComplete(_platform, _initState);
                        _iabHelper.queryInventoryAsync(true, _skus, _queryListener);
                    }
                }
            });
        }
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId, String payType, String originalJson) {
        // The SKU comes from the base-class _productId field, and orderId becomes the developer
        // payload read back by the purchase listener. This needs a successful init, since the
        // helper is null otherwise.
        _iabHelper.launchPurchaseFlow(_activity, _productId, 10002, _purchaseListener, orderId);
    }

    @Override
    protected void finish(String finishParameter) {
        // A specific SKU consumes only that tracked purchase, and an unknown SKU does nothing.
        // Null, empty or "all" consumes every tracked purchase.
        if (!TextUtils.isEmpty(finishParameter) && !"all".equalsIgnoreCase(finishParameter)) {
            if (_skuPurchases.containsKey(finishParameter)) {
                _iabHelper.consumeAsync(_skuPurchases.get(finishParameter), new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        if (result.isSuccess()) {
                            // Removal happens only on success, so a failed consume stays tracked
                            // and a later finish can retry it.
                            _skuPurchases.remove(finishParameter);
                        }
                    }
                });
            }
        } else {
            // Consumes a copy of the tracked purchases so the map can change meanwhile; purchases
            // and results are matched by index.
            _iabHelper.consumeAsync(new ArrayList<>(_skuPurchases.values()), new IabHelper.OnConsumeMultiFinishedListener() {
                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                    for (int i = 0; i < results.size(); i++) {
                        if (results.get(i).isSuccess() && purchases.get(i) != null) {
                            _skuPurchases.remove(purchases.get(i).getSku());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void restore() {
        // Queries ownership without product details, reporting each owned item through the query
        // listener. Needs the helper created by init.
        _iabHelper.queryInventoryAsync(_queryListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skipped when init never created the helper, for example when no public key was found.
        if (_iabHelper != null) {
            _iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
