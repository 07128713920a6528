/* Stand-in for Tencent Midas's payment answer (com.tencent.midas): resultCode 0 paid, 2 cancelled, other failed. */
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode = -1;
    public String resultMsg = "";
}
