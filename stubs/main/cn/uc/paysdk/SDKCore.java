/*
 * Stand-in for the UC pay SDK (cn.uc.paysdk): only the members the project calls. Billing is not
 * rebuilt: pay answers "cancelled by the user" (an SDKError) unless a test sets stubs.Switches.paid,
 * and then a paid order (Response type 101, ORDER_STATUS "00") built from the order it was given.
 */
package cn.uc.paysdk;

import stubs.Calls;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.Switches;

public class SDKCore {
    private static final int PAY_RESULT = 101;
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_CANCELLED = -500;

    public static void registerEnvironment(Application application) {
        Calls.record("SDKCore.registerEnvironment", application.getPackageName());
    }

    public static void pay(Activity activity, final Intent intent, final SDKCallbackListener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (!Switches.paid) {
                    listener.onErrorResponse(new SDKError(PAY_CANCELLED, "payment cancelled by the user"));
                    return;
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("CP_ORDER_ID", intent.getStringExtra("cp_order_id"));
                    data.put("TRADE_ID", UUID.randomUUID().toString().replace("-", ""));
                    data.put("PAY_MONEY", intent.getStringExtra("order_amount"));
                    data.put("PAY_TYPE", intent.hasExtra("pay_code") ? "sms" : "online");
                    data.put("ORDER_STATUS", "00");
                    data.put("ORDER_FINISH_TIME", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
                    data.put("PRO_NAME", intent.getStringExtra("product_name"));
                    data.put("ATTACH_INFO", intent.getStringExtra("attach_info"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                listener.onSuccessful(PAY_SUCCESS, new Response(PAY_RESULT, data.toString()));
            }
        });
    }
}
