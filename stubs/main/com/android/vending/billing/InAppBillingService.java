/*
 * Stand-in for the Play Store's in-app billing service (com.android.vending, bound with the action
 * com.android.vending.billing.InAppBillingService.BIND). Billing is not rebuilt: in-app billing is
 * supported, nothing is owned and a buy answers a user cancel, unless a test's own call adds a
 * purchase (addPurchase) or sets stubs.Switches.paid. It cannot sign with Google's key: purchases are
 * signed with signingKey, which only tests set; without it they carry no signature.
 * The buy intent carries its answer as extras (RESPONSE_CODE, INAPP_PURCHASE_DATA,
 * INAPP_DATA_SIGNATURE): whoever plays the Play Store's screen hands those extras back as the
 * activity result.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.Switches;

public class InAppBillingService extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Set by tests only: the key purchases are signed with (SHA1withRSA). */
    public static volatile PrivateKey signingKey;

    /** Owned items by SKU: {purchase JSON, signature, purchase token}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static int orders = 0;

    /** Called by tests only: the account owns sku (bought earlier, not consumed). */
    public static synchronized void addPurchase(String packageName, String sku, String developerPayload) {
        orders++;
        String token = "token." + orders;
        String json;
        try {
            json = new JSONObject().put("orderId", "GPA.0000-" + orders).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(sku, new String[]{json, sign(json), token});
    }

    /** Called by tests only: forgets the key and every owned item. */
    public static synchronized void reset() {
        signingKey = null;
        owned.clear();
    }

    private static String sign(String data) {
        if (signingKey == null) {
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(signingKey);
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean supported(int apiVersion, String type) {
        return apiVersion >= 3 && "inapp".equals(type);
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return supported(apiVersion, type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle answer = new Bundle();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (!supported(apiVersion, type) || skus == null) {
                answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                return answer;
            }
            // No price list: each SKU asked for is described by its id alone.
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("title", sku).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            if (!supported(apiVersion, type)) {
                answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return answer;
            }
            synchronized (InAppBillingService.class) {
                if (owned.containsKey(sku)) {
                    answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                    return answer;
                }
                Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
                if (Switches.paid) {
                    addPurchase(packageName, sku, developerPayload);
                    String[] purchase = owned.get(sku);
                    buy.putExtra("RESPONSE_CODE", RESULT_OK)
                            .putExtra("INAPP_PURCHASE_DATA", purchase[0])
                            .putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
                } else {
                    buy.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
                }
                answer.putInt("RESPONSE_CODE", RESULT_OK);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            if (!supported(apiVersion, type)) {
                answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return answer;
            }
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (InAppBillingService.class) {
                for (Map.Entry<String, String[]> item : owned.entrySet()) {
                    skus.add(item.getKey());
                    data.add(item.getValue()[0]);
                    signatures.add(item.getValue()[1]);
                }
            }
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (InAppBillingService.class) {
                for (Map.Entry<String, String[]> item : owned.entrySet()) {
                    if (item.getValue()[2].equals(purchaseToken)) {
                        owned.remove(item.getKey());
                        return RESULT_OK;
                    }
                }
            }
            return RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
