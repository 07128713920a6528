/*
 * Stand-in for the Vivo union SDK's order (com.vivo.unionsdk.open): only the constructor the project calls.
 */
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    final String productName;
    final String productDesc;
    final String price;
    final String vivoSignature;
    final String appId;
    final String transNo;
    final String uid;

    public VivoPayInfo(String productName, String productDesc, String price, String vivoSignature, String appId,
                       String transNo, String uid) {
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.vivoSignature = vivoSignature;
        this.appId = appId;
        this.transNo = transNo;
        this.uid = uid;
    }
}
