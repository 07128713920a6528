/* Stand-in for YSDK's goods order (com.tencent.ysdk): the fields the project sets; prodcutId is the SDK's spelling. */
package com.tencent.ysdk.module.pay;

public class PayBuyGoodsPara {
    public String zoneId;
    public byte[] resData;
    public int tokenType;
    public boolean isCanChange;
    public String ysdkExt;
    public String prodcutId;
}
