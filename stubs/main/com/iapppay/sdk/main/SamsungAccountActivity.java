/*
 * Stand-in for the iapppay SDK's Samsung account activity (com.iapppay.sdk.main): only its name, which the
 * project tests to pick the Samsung pay wrapper. Nothing starts it.
 */
package com.iapppay.sdk.main;

import android.app.Activity;

public class SamsungAccountActivity extends Activity {
}
