/* Stand-in for Tencent Midas's payment callback (com.tencent.midas). */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
