/* Stand-in for the MM purchase SDK's protection helper (com.secneo.mmb): install does nothing here. */
package com.secneo.mmb;

import stubs.Calls;

import android.app.Application;

public class Helper {
    public static void install(Application application) {
        Calls.record("Helper.install", application.getPackageName());
    }
}
