/*
 * Stand-in for the iapppay pay SDK's order helper (com.iapppay.sdk.main): only the members the project calls.
 * getTransdata signs the order (JSON of the fields set) with the app's RSA private key (base64 PKCS#8);
 * checkPayResult verifies a pay answer's signvalue with the platform's public key (base64 X.509).
 */
package com.iapppay.sdk.main;

import android.util.Base64;

import com.iapppay.utils.RSAHelper;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a JSON order from the fields set, signs it with SHA1withRSA using a Base64 PKCS#8 private
 * key, and packs it as "transdata=...&sign=...&signtype=RSA" with URL-encoded values. `fields`
 * splits such a string back into decoded pairs, which `checkPayResult` and `IAppPay.startPay`
 * read. `checkPayResult` passes them to `RSAHelper.verify` only when the signtype is RSA. Any
 * exception gives null from `getTransdata` and false from `checkPayResult`.
 */
public class IAppPayOrderUtils {
    private String appid;
    private String appuserid;
    private int waresid;
    private String cporderid;
    private float price;
    private String waresname;
    private String cpprivateinfo;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppuserid(String appuserid) {
        this.appuserid = appuserid;
    }

    public void setWaresid(int waresid) {
        this.waresid = waresid;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setWaresname(String waresname) {
        this.waresname = waresname;
    }

    public void setCpprivateinfo(String cpprivateinfo) {
        this.cpprivateinfo = cpprivateinfo;
    }

    /** The signed order message, or null when the key cannot sign. */
    public String getTransdata(String privateKey) {
        try {
            JSONObject order = new JSONObject();
            order.putOpt("appid", appid);
            order.putOpt("appuserid", appuserid);
            order.put("waresid", waresid);
            order.putOpt("cporderid", cporderid);
            order.put("price", (double) price);
            order.putOpt("waresname", waresname);
            order.putOpt("cpprivateinfo", cpprivateinfo);
            return signValue(order.toString(), sign(order.toString(), privateKey));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkPayResult(String signvalue, String publicKey) {
        try {
            Map<String, String> fields = fields(signvalue);
            return "RSA".equals(fields.get("signtype"))
                    && RSAHelper.verify(fields.get("transdata"), publicKey, fields.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    static String sign(String content, String privateKey) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    static String signValue(String transdata, String sign) throws Exception {
        return "transdata=" + URLEncoder.encode(transdata, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8")
                + "&signtype=RSA";
    }

    static Map<String, String> fields(String signvalue) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : signvalue.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
