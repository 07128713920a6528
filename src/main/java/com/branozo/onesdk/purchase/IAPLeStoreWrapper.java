/*
 * Drives the iAppPay alpha SDK. init collects the app ID, the app's PKCS#8 private key and the
 * platform's X.509 public key. purchase builds a JSON order, signs it with the private key and
 * starts payment. The callback accepts a success only after verify checks the returned signature
 * with the public key, and failures at any stage reach the listener as a Fail result.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.iapppay.alpha.sdk.main.IAppPay;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;

/**
 * 支付平台：LeStore（爱贝 alpha）
 *
 * 支付平台相关Key： 必须（appId：应用ID，privateKey：应用私钥（PKCS#8，Base64），publicKey：平台公钥（X.509，Base64））
 *
 * 支付平台名称：LeStore
 */
public class IAPLeStoreWrapper extends IAPWrapper {

    /**
     * Set by init and reused by every purchase and verification; only verify needs the public key.
     */
    private String _appId = null;
    private String _privateKey = null;
    private String _publicKey = null;

    private IAppPay.PayResultCallback _payCallback = new IAppPay.PayResultCallback() {
        @Override
        public void onPayResult(int resultCode, String signValue, String resultInfo) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setCode(String.valueOf(resultCode));
            // The SDK's signed payload is kept on the result whether or not it verifies.
            result.setSignatrue(signValue);
            result.setReason(resultInfo);
            switch (resultCode) {
                case 0:
                    // 支付成功的结果须用平台公钥验签
                    if (verify(signValue)) {
                        result.setState(PurchaseState.Success);
                    } else {
                        result.setReason(_activity.getString(R.string.onesdk_error_pay_sign_error));
                    }
                    break;
                case 2:
                    // 用户取消
                    result.setState(PurchaseState.Cancel);
                    break;
                // Other codes stay Fail, with the SDK's resultInfo as the reason.
                default:
                    break;
            }
            _listener.payComplete(result);
        }
    };

    IAPLeStoreWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.LeStore;
    }

    @Override
    protected void init(String... initParameter) {
        // The parameters are used only when at least three are given; each value still empty
        // afterwards falls back to its own meta-data key.
        if (initParameter.length >= 3) {
            _appId = initParameter[0];
            _privateKey = initParameter[1];
            _publicKey = initParameter[2];
        }
        if (TextUtils.isEmpty(_appId)) {
            _appId = AndroidUtil.getMetaValue(_activity, "lestore_app_id");
        }
        if (TextUtils.isEmpty(_privateKey)) {
            _privateKey = AndroidUtil.getMetaValue(_activity, "lestore_private_key");
        }
        if (TextUtils.isEmpty(_publicKey)) {
            _publicKey = AndroidUtil.getMetaValue(_activity, "lestore_public_key");
        }

        // The SDK is initialized only when all three keys are present, so purchase assumes a
        // successful init.
        if (TextUtils.isEmpty(_appId) || TextUtils.isEmpty(_privateKey) || TextUtils.isEmpty(_publicKey)) {
            _initState = PurchaseInitState.InitedFail;
        } else {
            IAppPay.init(_activity, _appId);
            _initState = PurchaseInitState.InitedSuccess;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        try {
            JSONObject transdata = new JSONObject();
            transdata.put("appid", _appId);
            // waresid comes from originalJson and is 1 when absent, so {"waresId":5} gives 5; a
            // null or non-JSON originalJson throws and ends in the catch below.
            transdata.put("waresid", new JSONObject(originalJson).optInt("waresId", 1));
            transdata.put("waresname", productName);
            transdata.put("cporderid", orderId);
            // price must parse as a number: "6.00" becomes 6.0, and a non-numeric string throws
            // NumberFormatException, which is reported as a pay error.
            transdata.put("price", Double.parseDouble(price));
            transdata.put("currency", "RMB");
            // The device's Android ID is used as the SDK's user identifier.
            transdata.put("appuserid", AndroidUtil.getAndroidID(_activity));
            transdata.put("cpprivateinfo", _payload);
            String data = transdata.toString();

            // 用应用私钥对下单数据签名
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(_privateKey, Base64.DEFAULT))));
            // The signature covers the exact UTF-8 bytes of the JSON text that is sent, so that
            // text must not be rebuilt between signing and sending.
            signature.update(data.getBytes("UTF-8"));
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);

            // Both parts are URL-encoded because JSON and Base64 text can contain &, = and +;
            // verify expects the same transdata=…&sign=…&signtype=… layout back.
            IAppPay.startPay(_activity, "transdata=" + URLEncoder.encode(data, "UTF-8") + "&sign="
                    + URLEncoder.encode(sign, "UTF-8") + "&signtype=RSA", _payCallback);
        } catch (Exception e) {
            // Any failure while building, signing or starting the payment ends here with a generic
            // error result.
            e.printStackTrace();
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setReason(_activity.getString(R.string.onesdk_error_pay_error));
            _listener.payComplete(result);
        }
    }

    /**
     * Splits signValue at "&sign=" and "&signtype=", URL-decodes transdata and sign, and requires
     * the type to be RSA. It then checks the SHA1withRSA signature over transdata with the
     * platform public key.
     */
    private boolean verify(String signValue) {
        try {
            int signIndex = signValue.indexOf("&sign=");
            int typeIndex = signValue.indexOf("&signtype=");
            // Assumes signValue begins with transdata=; if either marker is missing, indexOf gives
            // -1, substring throws and the catch returns false.
            String transdata = URLDecoder.decode(signValue.substring("transdata=".length(), signIndex), "UTF-8");
            String sign = URLDecoder.decode(signValue.substring(signIndex + "&sign=".length(), typeIndex), "UTF-8");
            if (!"RSA".equals(signValue.substring(typeIndex + "&signtype=".length()))) {
                return false;
            }

            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(_publicKey, Base64.DEFAULT))));
            signature.update(transdata.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            // Any parse, key or crypto error counts as a failed verification and is not passed to
            // the callback.
            return false;
        }
    }
}
