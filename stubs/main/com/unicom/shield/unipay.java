/* Stand-in for the China Unicom pay SDK's loader (com.unicom.shield): install does nothing here. */
package com.unicom.shield;

import stubs.Calls;

import android.app.Application;
import android.content.Context;

public class unipay {
    public static void install(Application application, Context base) {
        Calls.record("unipay.install", application.getPackageName());
    }
}
