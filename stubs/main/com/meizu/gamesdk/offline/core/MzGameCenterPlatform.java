/*
 * Stand-in for the Meizu offline game pay SDK (com.meizu.gamesdk): only the members the project calls.
 * Billing is not rebuilt: single pay answers 2 (user cancel) unless a test sets stubs.Switches.paid,
 * then 0 (paid); the answer carries the order's orderId and productId. There are no unconfirmed orders.
 */
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzPayListener;

import stubs.Switches;

public class MzGameCenterPlatform {

    public static void init(Context context, String appId, String appKey) {
    }

    public static void orderQueryConfirm(Activity activity, MzPayListener listener) {
    }

    public static void singlePay(Activity activity, Bundle payInfo, final MzPayListener listener) {
        final Bundle info = new Bundle();
        info.putString("orderId", payInfo.getString("orderId"));
        info.putString("productId", payInfo.getString("productId"));
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (Switches.paid) {
                    listener.onPayResult(0, info, null);
                } else {
                    listener.onPayResult(2, info, "cancelled by user");
                }
            }
        });
    }
}
