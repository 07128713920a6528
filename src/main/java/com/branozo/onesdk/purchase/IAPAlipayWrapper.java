/*
 * Builds, signs and submits Alipay mobile payment orders. init gathers partner, seller and a
 * PKCS#8 private key from parameters or manifest meta-data. purchase assembles the order string,
 * signs it with SHA1withRSA and runs the blocking PayTask on a new thread. The answer is parsed on
 * the handler's thread into a PurchaseResult; a signing failure is instead reported synchronously
 * from purchase.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付平台：支付宝
 *
 * 支付平台相关Key： 必须（partner：合作者身份ID，seller：收款账号，privateKey：商户私钥（PKCS#8，Base64）） 可选（notifyUrl：回调地址）
 *
 * 支付平台名称：Alipay
 */
public class IAPAlipayWrapper extends IAPWrapper {

    /**
     * Set by init and read by every purchase; purchase does not check them again, so it relies on
     * init having reported success.
     */
    private String _partner = null;
    private String _seller = null;
    private String _privateKey = null;

    IAPAlipayWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Alipay;
    }

    @Override
    protected void init(String... initParameter) {
        // The parameters count only when at least three are given. Exactly four adds the notify
        // URL; with five or more, index 3 is not taken as the notify URL.
        if (initParameter.length >= 3) {
            _partner = initParameter[0];
            _seller = initParameter[1];
            _privateKey = initParameter[2];
            if (initParameter.length == 4) {
                _notifyUrl = initParameter[3];
            }
        }
        // Each value still missing or empty falls back to its own meta-data key, so parameters and
        // manifest entries can be mixed.
        if (TextUtils.isEmpty(_partner)) {
            _partner = AndroidUtil.getMetaValue(_activity, "alipay_partner");
        }
        if (TextUtils.isEmpty(_seller)) {
            _seller = AndroidUtil.getMetaValue(_activity, "alipay_seller");
        }
        if (TextUtils.isEmpty(_privateKey)) {
            _privateKey = AndroidUtil.getMetaValue(_activity, "alipay_private_key");
        }
        if (TextUtils.isEmpty(_notifyUrl)) {
            _notifyUrl = AndroidUtil.getMetaValue(_activity, "alipay_notify_url");
        }

        // The notify URL is optional and does not affect the init state.
        if (TextUtils.isEmpty(_partner) || TextUtils.isEmpty(_seller) || TextUtils.isEmpty(_privateKey)) {
            _initState = PurchaseInitState.InitedFail;
        } else {
            _initState = PurchaseInitState.InitedSuccess;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        final String payInfo;
        try {
            // Each value is wrapped in double quotes and the pairs are joined with &. For example,
            // order 42, name Gem and price 0.01 give
            // out_trade_no="42"&subject="Gem"&body="Gem"&total_fee="0.01".
            String orderInfo = "partner=\"" + _partner + "\"&seller_id=\"" + _seller + "\"&out_trade_no=\""
                    + orderId + "\"&subject=\"" + productName + "\"&body=\"" + productName + "\"&total_fee=\""
                    + price + "\"";
            if (!TextUtils.isEmpty(_notifyUrl)) {
                orderInfo += "&notify_url=\"" + _notifyUrl + "\"";
            }
            orderInfo += "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";

            // 用商户私钥对订单签名
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(_privateKey, Base64.DEFAULT))));
            // The signature covers exactly these UTF-8 bytes, so orderInfo must not change before
            // sign is appended.
            signature.update(orderInfo.getBytes("UTF-8"));
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            // Base64 output can contain +, / and =, so the signature is URL-encoded before it is
            // quoted into the string.
            payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            e.printStackTrace();
            // A bad key or an unavailable algorithm ends the purchase here with a generic error,
            // and no thread is started.
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            result.setReason(_activity.getString(R.string.onesdk_error_pay_error));
            _listener.payComplete(result);
            return;
        }

        // 支付宝的支付调用会阻塞，须在子线程中进行，结果回到主线程通知
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the Alipay UI returns its answer string.
                final String answer = new PayTask(_activity).pay(payInfo, true);
                // Posting to _handler moves the parsing and the listener call off the worker
                // thread.
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 结果形如 resultStatus={9000};memo={...};result={...}
                        String status = "";
                        String memo = null;
                        // Only parts that start with the key and end with } are used.
                        // resultStatus={9000};memo={};result={...} gives status "9000" and an
                        // empty memo; a missing resultStatus leaves status empty.
                        for (String part : answer.split(";")) {
                            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                                status = part.substring("resultStatus={".length(), part.length() - 1);
                            } else if (part.startsWith("memo={") && part.endsWith("}")) {
                                memo = part.substring("memo={".length(), part.length() - 1);
                            }
                        }

                        // The result starts as Fail and carries the raw answer; any status other
                        // than 9000 or 6001 stays Fail.
                        PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId, answer);
                        result.setCode(status);
                        result.setReason(memo);
                        if ("9000".equals(status)) {
                            result.setState(PurchaseState.Success);
                        } else if ("6001".equals(status)) {
                            // 用户取消
                            result.setState(PurchaseState.Cancel);
                        }
                        _listener.payComplete(result);
                    }
                });
            }
        }).start();
    }
}
