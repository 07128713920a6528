/*
 * Connects the shared purchase flow to the iPayNow WeChat pay plugin. onCreate initialises the
 * plugin. init gathers the app ID, app key and notify URL, fills a reusable pre-sign object with
 * fixed order settings and registers the result receiver. purchase adds the order fields, appends
 * an MD5 signature made with the app key and starts payment, and plugin results come back through
 * the receiver below.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.SignUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class IAPiPayNowWrapper extends IAPWrapper {

    private String _appID = null;
    private String _appKey = null;
    private PreSignMessageUtil _preSign;
    private ReceivePayResult _payResult = new ReceivePayResult() {
        @Override
        public void onIpaynowTransResult(ResponseParams resParams) {
            //获取返回码
            String respCode = resParams.respCode;
            String erroCode = resParams.errorCode;
            String msg = resParams.respMsg; // 返回码的描述信息

            // A result with an empty respCode is dropped without calling getPurchaseResult, so
            // _purchasing stays set and the base onResume timeout can still report a failure.
            // Otherwise "00" is Success, "02" is Cancel and any other code is Fail, with errorCode
            // as the code.
            if (!TextUtils.isEmpty(respCode)) {
                PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
                result.setCode(erroCode);
                result.setReason(msg);

                if (respCode.equals("00")) {
                    // 支付成功
                    result.setState(PurchaseState.Success);
                } else if (respCode.equals("02")) {
                    // 用户取消
                    result.setState(PurchaseState.Cancel);
                } else {
                    // 支付失败
                    result.setState(PurchaseState.Fail);
                }
                _listener.payComplete(result);
            }
        }
    };

    IAPiPayNowWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this._platform = PlatformEnum.iPayNow;
    }

    @Override
    protected void onCreate() {
        WechatPayPlugin.getInstance().init(this._activity);
    }

    @Override
    protected void init(String... initParameter) {
        // The parameters are used only when at least three are given. Each of the three values
        // that is still empty then falls back on its own to its manifest meta-data key, and init
        // fails if any of them stays empty.
        if (initParameter.length >= 3) {
            _appID = initParameter[0];
            _appKey = initParameter[1];
            _notifyUrl = initParameter[2];
        }

        if (TextUtils.isEmpty(_appID)) {
            _appID = AndroidUtil.getMetaValue(_activity, "ipaynow_app_id");
        }
        if (TextUtils.isEmpty(_appKey)) {
            _appKey = AndroidUtil.getMetaValue(_activity, "ipaynow_app_key");
        }
        if (TextUtils.isEmpty(_notifyUrl)) {
            _notifyUrl = AndroidUtil.getMetaValue(_activity, "ipaynow_notify_url");
        }

        if (TextUtils.isEmpty(_appID) || TextUtils.isEmpty(_appKey) || TextUtils.isEmpty(_notifyUrl)) {
            _initState = PurchaseInitState.InitedFail;
        } else {
            //创建一个签名实例
            _preSign = new PreSignMessageUtil();
            //指定应用ID
            _preSign.appId = _appID;
            //指定交易类型
            _preSign.mhtOrderType = "01";
            //指定交易币种
            _preSign.mhtCurrencyType = "156";
            //指定订单有效期
            _preSign.mhtOrderTimeOut = "120";
            //指定异步通知页面
            _preSign.notifyUrl = _notifyUrl;
            //指定字符集
            _preSign.mhtCharset = "UTF-8";
            //指定交易渠道
            _preSign.payChannelType = "13";
            //注册支付回调
            WechatPayPlugin.getInstance().setCallResultReceiver(_payResult);

            _initState = PurchaseInitState.InitedSuccess;
        }
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId, String payType, String originalJson) {
        // 交易订单号
        _preSign.mhtOrderNo = orderId;
        // 订单名称
        _preSign.mhtOrderName = productName;
        // 交易金额,单位为分
        int amount = (int) Math.round(Double.valueOf(price) * 100);
        // Math.round before the int cast absorbs floating error: price "0.1" gives
        // 10.000000000000002, which rounds to 10.
        _preSign.mhtOrderAmt = String.valueOf(amount);
        _preSign.mhtOrderDetail = productName;
        Date startTime = new Date();
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            // A positive "time" value in originalJson is read as epoch seconds. Otherwise the
            // current time is kept, and if originalJson cannot be parsed the zone shift below is
            // skipped as well.
            long sec = jsonObject.optLong("time", -1);
            if (sec > 0) {
                startTime = new Date(sec * 1000L);
            }

            // 换算为东八区时间
            int zone = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
            long secOffset = (8 - zone) * 60 * 60 * 1000;
            startTime = new Date(startTime.getTime() + secOffset);
        } catch (Exception e) {
            // nothing to do
        }
        // 订单开始时间
        _preSign.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(startTime);
        // 设置附加数据
        _preSign.mhtReserved = this._payload;

        //获取支付前的签名体
        String preSign = _preSign.generatePreSignMessage();
        //对签名体进行加签操作
        preSign += "&mhtSignature=" + SignUtil.getMD5Sign(preSign, _appKey) + "&mhtSignType=MD5";
        //调用SDK的支付方法
        WechatPayPlugin.getInstance().pay(preSign);
    }
}
