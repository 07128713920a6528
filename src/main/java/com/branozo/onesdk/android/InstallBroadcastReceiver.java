/*
 * Reports an app-store install referrer to a stats endpoint. On the INSTALL_REFERRER broadcast it
 * builds a GET URL from the Android ID, the encoded referrer and the SIM country code, then queues
 * it on the shared Volley queue.
 */
package com.branozo.onesdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;

public class InstallBroadcastReceiver extends BroadcastReceiver {

    static String INSTALL_BI_URL = "http://install-stats.example/jelly_cm_install/blast/cm_install";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String referrerString = intent.getExtras().getString("referrer");
            String mcc = AndroidUtil.getSimOperator(context);
            if (!TextUtils.isEmpty(mcc)) {
                // Keeps the first three digits of the operator code, for example 46001 becomes
                // 460.
                mcc = mcc.substring(0, 3);
            }

            // A manifest meta-data value replaces the built-in endpoint.
            String installURL = AndroidUtil.getMetaValue(context, "install_bi_url");
            if (TextUtils.isEmpty(installURL)) {
                installURL = INSTALL_BI_URL;
            }

            // Both listeners are null, so the response and any error are ignored.
            StringRequest request = new StringRequest(installURL + "?deviceId=" + AndroidUtil.getAndroidID(context) + "&cid=" + Uri.encode(referrerString) + "&mcc=" + mcc, null, null);

            NetworkVolleyManager.getInstance(context).addToRequestQueue(request);
        }
    }
}
