/*
 * Stand-in for the iapppay SDK's pay result callback (com.iapppay.interfaces).
 */
package com.iapppay.interfaces.callback;

import java.util.Map;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo, Map<String, String> authMap);
}
