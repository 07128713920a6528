/*
 * Gives IAPGoogleWrapper a listener-based view of the Play billing service. A successful
 * startSetup is the only thing that stores _service. Every later call takes one snapshot of it and
 * answers BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE while it is null. Inventory queries and
 * consumes run on a new thread and post their answers through _mainHandler. launchPurchaseFlow
 * calls the service on the caller's thread and leaves its listener pending until
 * handleActivityResult receives a result with the same request code.
 */
package com.branozo.onesdk.purchase.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (service version 3, item type "inapp") for IAPGoogleWrapper: binds the
 * Play Store's billing service, reads the owned items and the SKUs' details, runs the buy flow and
 * consumes purchases. Every purchase's signature (SHA1withRSA over its JSON) is checked with the
 * app's base64 X.509 public key: a purchase that fails is never owned nor successful.
 * Calls made on a background thread answer their listener on the main thread.
 */
public class IabHelper {
    /** Billing service response codes. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also used by this helper whenever the service is missing: not bound, not yet connected,
     * disconnected, or without in-app support.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** This helper's own codes. */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * All of the helper's codes are negative, so IabResult.isSuccess is false for each of them.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_LEFT = -1005;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Context _context;
    private final String _publicKey;
    /**
     * Bound to the main looper; the async calls' background threads post their listener calls
     * here.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private boolean _debug = false;

    /**
     * Set only by a successful setup and cleared on disconnect, both on the main thread. It is
     * volatile so reads from other threads see the latest value, and each call copies it once and
     * uses that copy throughout.
     */
    private volatile IInAppBillingService _service;
    private ServiceConnection _connection;

    /**
     * Request code and listener of the single pending buy flow. launchPurchaseFlow sets them just
     * before the buy screen starts, and handleActivityResult clears the listener when it answers.
     */
    private int _requestCode;
    private OnIabPurchaseFinishedListener _purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the binding and package-name lookups do not
        // depend on the lifetime of a passed-in activity.
        _context = context.getApplicationContext();
        _publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        _debug = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app items; the listener hears the
     * outcome once the service is connected (or at once if it cannot be bound).
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        _connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                // asInterface gives null for a null binder, and that case is reported as billing
                // unavailable.
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
                } else {
                    try {
                        // Support for the inapp type under API version 3 decides setup, and any
                        // non-OK answer is passed on as the result code.
                        int response = service.isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Setup successful" : "In-app billing not supported");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup");
                    }
                }
                // A service that failed the check is dropped, so later calls answer billing
                // unavailable instead of using it.
                _service = result.isSuccess() ? service : null;
                log("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, calls fail until the system reconnects. A reconnect runs
                // onServiceConnected again, which calls the setup listener a second time.
                _service = null;
            }
        };

        // setPackage pins the bind to the Play Store app, because newer Android versions reject
        // bindService with an implicit service intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When binding fails, the listener hears it at once on the caller's thread instead of from
        // onServiceConnected.
        if (!_context.bindService(intent, _connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Reads the owned items and, if querySkuDetails, the details of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // The snapshot is taken on the caller's thread. If the service disconnects later, remote
        // calls on this copy can throw, and the query ends as IABHELPER_REMOTE_EXCEPTION.
        final IInAppBillingService service = _service;
        // A private copy, so later changes to moreSkus by the caller do not reach the thread; a
        // null list becomes an empty one.
        final ArrayList<String> skus = moreSkus == null ? new ArrayList<String>() : new ArrayList<>(moreSkus);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryInventory(service, inventory, querySkuDetails, skus);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory");
                }
                final IabResult answer = result;
                log("Inventory query finished: " + answer);
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The inventory is handed over only on success; after a failure the
                        // listener gets null, even if some purchases were already added.
                        listener.onQueryInventoryFinished(answer, answer.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    private IabResult queryInventory(IInAppBillingService service, Inventory inventory, boolean querySkuDetails,
                                     ArrayList<String> skus) throws RemoteException, JSONException {
        if (service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not set up");
        }
        String packageName = _context.getPackageName();
        String continuationToken = null;
        // Owned items arrive in pages. The first call passes a null token, and the loop repeats
        // while an answer carries a non-empty continuation token; two pages mean one call with
        // null and one with the first page's token.
        do {
            Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continuationToken);
            int response = responseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items)");
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures are matched by index, so a missing list or a length mismatch
            // fails the whole query.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bad owned items list");
            }
            for (int i = 0; i < dataList.size(); i++) {
                // Only verified entries join the inventory, and a failed one is logged and
                // skipped. A later entry with the same SKU replaces the earlier one in Inventory's
                // map.
                if (verify(dataList.get(i), signatureList.get(i))) {
                    // JSON that cannot be parsed throws out of the loop and ends the whole query
                    // as IABHELPER_BAD_RESPONSE.
                    inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
                } else {
                    Log.w(TAG, "Signature verification failed, purchase not owned: " + dataList.get(i));
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));

        // Details are fetched in one call, only when requested and when the SKU list is non-empty.
        // A details failure still discards the owned items read above.
        if (querySkuDetails && !skus.isEmpty()) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
            int response = responseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying item details)");
            }
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            if (detailsList == null) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bad item details list");
            }
            for (String json : detailsList) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
    }

    /**
     * Starts the Play Store's buy screen for sku; its answer comes to the activity's
     * onActivityResult, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        IabResult failure;
        IInAppBillingService service = _service;
        if (service == null) {
            failure = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not set up");
        } else {
            try {
                // A blocking remote call on the caller's thread, unlike the inventory and consume
                // calls.
                Bundle buy = service.getBuyIntent(API_VERSION, _context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
                int response = responseCode(buy);
                PendingIntent buyIntent = buy == null ? null : (PendingIntent) buy.getParcelable("BUY_INTENT");
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    failure = new IabResult(response, "Unable to buy item " + sku);
                } else if (buyIntent == null) {
                    failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent for item " + sku);
                } else {
                    // Stored before the buy screen starts so handleActivityResult can match the
                    // answer. A flow launched while another is pending replaces that one's
                    // listener, which then never hears back.
                    _requestCode = requestCode;
                    _purchaseListener = listener;
                    log("Launching buy intent for " + sku + ", request code " + requestCode);
                    activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                // The listener was stored just above, so it is cleared again; otherwise a later
                // result with this request code would call it a second time after this failure
                // answer.
                _purchaseListener = null;
                failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send buy intent");
            } catch (RemoteException e) {
                failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            }
        }
        log("Purchase flow failed: " + failure);
        // Failures are answered synchronously on the caller's thread, not posted.
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Reads the answer of the buy screen started by launchPurchaseFlow (other request codes are not
     * its own and are ignored).
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // _requestCode starts at 0, so the null-listener check is what keeps a request code of 0
        // from matching when no flow was ever launched.
        if (requestCode != _requestCode || _purchaseListener == null) {
            return;
        }
        OnIabPurchaseFinishedListener listener = _purchaseListener;
        // Cleared before answering, so a second delivery of the same result is ignored.
        _purchaseListener = null;

        Purchase purchase = null;
        IabResult result;
        // Any activity result other than RESULT_OK ends as IABHELPER_USER_LEFT before the intent
        // data is looked at.
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_USER_LEFT, "User left the purchase flow");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No data in the purchase result");
        } else {
            // Missing extras give IABHELPER_BAD_RESPONSE through responseCode, while extras
            // without RESPONSE_CODE count as OK.
            int response = responseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, response == 1 ? "User canceled the purchase" : "Problem purchasing item");
            } else if (purchaseData == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data in the purchase result");
            } else if (!verify(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
            } else {
                try {
                    // purchase stays null on every other path, so the listener gets a Purchase
                    // only together with a success result.
                    purchase = new Purchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
                }
            }
        }
        log("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Follows the same snapshot rule as the inventory queries: the consume runs off the
        // calling thread and its answer is posted to the main thread.
        final IInAppBillingService service = _service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result = consume(service, purchase);
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final IInAppBillingService service = _service;
        // The list is copied before the thread starts, and results are added in the same order, so
        // results.get(i) belongs to items.get(i).
        final List<Purchase> items = new ArrayList<>(purchases);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                for (Purchase purchase : items) {
                    results.add(consume(service, purchase));
                }
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeMultiFinished(items, results);
                    }
                });
            }
        }).start();
    }

    private IabResult consume(IInAppBillingService service, Purchase purchase) {
        if (service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not set up");
        }
        // The token comes from optString, so a purchase JSON without purchaseToken gives an empty
        // token and never reaches the service.
        if (purchase == null || TextUtils.isEmpty(purchase.getToken())) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "No purchase token to consume");
        }
        try {
            int response = service.consumePurchase(API_VERSION, _context.getPackageName(), purchase.getToken());
            IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Consumed " + purchase.getSku() : "Error consuming " + purchase.getSku());
            log(result.getMessage());
            return result;
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
    }

    /** The bundle's RESPONSE_CODE; a bundle without one answers OK. */
    private static int responseCode(Bundle bundle) {
        // Worked cases: a null bundle gives -1002, a bundle with no RESPONSE_CODE gives 0, an
        // Integer or Long 6 gives 6, and a String value gives -1002.
        if (bundle == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /** True only if signature is a valid SHA1withRSA signature of signedData under the public key. */
    private boolean verify(String signedData, String signature) {
        // An empty key or signature fails before any crypto work; otherwise the key is decoded
        // from base64 X.509 on every call.
        if (TextUtils.isEmpty(_publicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(_publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the UTF-8 bytes of the JSON exactly as received, so the
            // original string must be passed, not a re-serialized one.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature verification error: " + e);
            return false;
        }
    }

    private void log(String message) {
        // Debug messages go out only after enableDebugLogging(true), while warnings use Log.w
        // regardless.
        if (_debug) {
            Log.d(TAG, message);
        }
    }
}
