/*
 * Routes in-app purchase requests and activity lifecycle events to payment wrappers chosen at
 * construction by probing which payment SDK classes are present. The constructor fills a map from
 * platform key to IAPWrapper, and every wrapper shares one PurchaseListener. initIAPs then re-keys
 * the SMS-style entries and initialises the requested wrappers. purchase parses a JSON request and
 * hands it to the matching initialised wrapper, and the failures it detects go to the listener's
 * payComplete instead of being thrown. The host activity is expected to forward its lifecycle
 * callbacks, and each one is passed on to every wrapper in the map.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseController {
    /**
     * Every constructor call overwrites this before any wrapper is created, so a wrapper built in
     * that constructor can already reach its controller through getInstance.
     */
    private static PurchaseController _controller = null;

    private Activity _activity;
    /**
     * Handed to every wrapper and also used for the controller's own failure reports. It is never
     * null after construction, because a null argument is replaced by DefaultIapListener.
     */
    private PurchaseListener _iapListener;

    private List<IAPWrapper> netWrappers = new ArrayList<IAPWrapper>();

    /**
     * Wrappers keyed by the PlatformEnum platform string. SMS-style wrappers end up under the SMS
     * key whatever their real platform. purchase and initIAPs look other keys up by the
     * lower-cased name, so a key must be in that form to be reachable from a JSON request.
     */
    private Map<String, IAPWrapper> _wrapperMaps = new HashMap<String, IAPWrapper>();

    /**
     * Falls back to DefaultIapListener, which reports every result as a toast or dialog on the
     * activity.
     */
    public PurchaseController(Activity activity) {
        this(activity, null);
    }

    public PurchaseController(Activity activity, PurchaseListener iapListener) {
        _activity = activity;
        _controller = this;

        // DefaultIapListener is an instance field initializer, and Java runs those before this
        // constructor body, so it is already non-null when read here.
        if (iapListener == null) {
            _iapListener = DefaultIapListener;
        } else {
            _iapListener = iapListener;
        }

        // Selection is an ordered chain of class-presence probes. Each of the first two probes
        // registers one wrapper and ends selection. Otherwise the SMS-style probes run, followed
        // by the store probes.
        if (Utils.hasClass("com.google.android.gms.common.GoogleApiAvailability")) {
            _wrapperMaps.put(PlatformEnum.Google.getPlatform(), new IAPGoogleWrapper(_activity, _iapListener));
        } else if (Utils.hasClass("cn.uc.paysdk.SDKCore")) {
            _wrapperMaps.put(PlatformEnum.UC.getPlatform(), new IAPUcWrapper(_activity, _iapListener));
        } else {
            // With both SMS SDKs present, the SIM operator picks the wrapper. An operator that
            // matches none of the three tests registers nothing. In every case control goes on to
            // the store probes below, because this branch has no return.
            if (Utils.hasClass("mm.purchasesdk.Purchase")
                    && Utils.hasClass("com.unicom.shield.unipay")) {
                String simOperator = AndroidUtil.getSimOperator(activity);
                if (AndroidUtil.isChinaTelecom(simOperator)){
                    _wrapperMaps.put(PlatformEnum.SMS.getPlatform(), new IAPAiyouxiWrapper(_activity, _iapListener));
                }else if (AndroidUtil.isChinaUnicom(simOperator)) {
                    _wrapperMaps.put(PlatformEnum.SMS.getPlatform(), new IAPWoStoreWrapper(_activity, _iapListener));
                } else if (AndroidUtil.isChinaMobile(simOperator)) {
                    // This operator case registers two wrappers under their own keys. initIAPs
                    // later drops the Migu entry and moves this one under the SMS key.
                    _wrapperMaps.put(PlatformEnum.MobileMarket.getPlatform(), new IAPMobileMarketWrapper(_activity, _iapListener));
                    _wrapperMaps.put(PlatformEnum.Migu.getPlatform(), new IAPMiguWrapper(_activity, _iapListener));
                }
            } else if (Utils.hasClass("mm.purchasesdk.Purchase")) {
                IAPWrapper wrapper = new IAPMobileMarketWrapper(_activity, _iapListener);
                _wrapperMaps.put(PlatformEnum.SMS.getPlatform(), wrapper);
                // Single-SDK SMS setups return early, which skips both the store probes and the
                // size log below.
                return;
            } else if (Utils.hasClass("cn.egame.terminal.miniapay.EgameMiniApay") &&
                    Utils.hasClass("com.unicom.shield.unipay")) {
                IAPWrapper wrapper = new IAPWoStoreWrapper(_activity, _iapListener);
                _wrapperMaps.put(PlatformEnum.SMS.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
                IAPWrapper wrapper = new IAPAiyouxiWrapper(_activity, _iapListener);
                _wrapperMaps.put(PlatformEnum.SMS.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("cn.cmgame.billing.api.GameInterface")) {
                IAPWrapper wrapper = new IAPMiguWrapper(_activity, _iapListener);
                _wrapperMaps.put(PlatformEnum.SMS.getPlatform(), wrapper);
                return;
            }

            // Store probes are exclusive: only the first class found registers a wrapper, so when
            // two store SDKs are bundled together only the earlier one in this chain is used.
            if (Utils.hasClass("com.huawei.opensdk.OpenSDK")) {
                _wrapperMaps.put(PlatformEnum.Huawei.getPlatform(), new IAPHuaweiWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.anzhi.djpay.sdk.AnzhidjPay")) {
                _wrapperMaps.put(PlatformEnum.Anzhi.getPlatform(), new IAPAnzhiWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.duoku.platform.single.DKPlatform")) {
                _wrapperMaps.put(PlatformEnum.Baidu.getPlatform(), new IAPBaiduWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.yulong.paysdk.coolpayapi.CoolpayApi")) {
                _wrapperMaps.put(PlatformEnum.Coolpad.getPlatform(), new IAPCoolpadWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.le.legamesdk.LeGameSDK")) {
                _wrapperMaps.put(PlatformEnum.Letv.getPlatform(), new IAPLetvWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.nearme.game.sdk.GameCenterSDK")) {
                _wrapperMaps.put(PlatformEnum.Oppo.getPlatform(), new IAPOppoWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.iapppay.sdk.main.SamsungAccountActivity")) {
                _wrapperMaps.put(PlatformEnum.Samsung.getPlatform(), new IAPSamsungWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.iapppay.alpha.sdk.main.IAppPay")) {
                _wrapperMaps.put(PlatformEnum.LeStore.getPlatform(), new IAPLeStoreWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
                _wrapperMaps.put(PlatformEnum.Vivo.getPlatform(), new IAPVivoWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.xiaomi.gamecenter.awpay.HyAwPay")) {
                _wrapperMaps.put(PlatformEnum.Xiaomi.getPlatform(), new IAPMiWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.tencent.ysdk.module.pay.PayApi")) {
                _wrapperMaps.put(PlatformEnum.Ysdk.getPlatform(), new IAPYsdkWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.tencent.midas.api.APMidasPayAPI")) {
                _wrapperMaps.put(PlatformEnum.Msdk.getPlatform(), new IAPMsdkWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.zhuoyou.pay.sdk.ZYGameManager")) {
                _wrapperMaps.put(PlatformEnum.Zhuoyi.getPlatform(), new IAPZhuoyiWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.gionee.game.offlinesdk.GamePlatform")) {
                _wrapperMaps.put(PlatformEnum.Jinli.getPlatform(), new IAPJinliWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")){
                _wrapperMaps.put(PlatformEnum.Qihoo.getPlatform(), new IAPQihooWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.iapppay.sdk.main.SamsungAccountActivity")) {
                _wrapperMaps.put(PlatformEnum.Samsung.getPlatform(), new IAPSamsungWrapper(_activity, _iapListener));
            } else if (Utils.hasClass("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")) {
                _wrapperMaps.put(PlatformEnum.Meizu.getPlatform(), new IAPMeizuWrapper(_activity, _iapListener));
            } else {
                // These two wrappers are added only when no store SDK was found, and both can sit
                // in the map at once.
                if (Utils.hasClass("com.alipay.sdk.app.PayTask")) {
                    _wrapperMaps.put(PlatformEnum.Alipay.getPlatform(), new IAPAlipayWrapper(_activity, _iapListener));
                }
                if (Utils.hasClass("com.ipaynow.wechatpay.plugin.api.WechatPayPlugin")) {
                    _wrapperMaps.put(PlatformEnum.iPayNow.getPlatform(), new IAPiPayNowWrapper(_activity, _iapListener));
                }
            }

            Log.e("123", "_wrapperMaps size:"+ _wrapperMaps.size());
        }
    }

    /**
     * Returns null until a controller is constructed. The last construction wins.
     */
    public static PurchaseController getInstance() {
        return _controller;
    }

    //region listener
    private PurchaseListener DefaultIapListener = new PurchaseListener() {
        /*
         * 用于支付SDK初始化结果的接口回调
         */
        @Override
        public void initComplete(PlatformEnum platform, PurchaseInitState result) {
            // Each default callback reads _activity when it is called and shows UI, so it should
            // be invoked on the main thread.
            Toast.makeText(_activity, "SDK init Result: platform=" + platform.getPlatform() + ", result=" + result, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void updateProducts(String productsString) {
            Toast.makeText(_activity, "SDK get products: " + productsString, Toast.LENGTH_SHORT).show();
        }

        /*
         * 用于获取支付响应的结果
         */
        @Override
        public void payComplete(final PurchaseResult payResult) {
            // Success and Fail are shown in a dialog. Start, Purchasing and Cancel get a short
            // toast.
            if (PurchaseState.Success.equals(payResult.getState()) || PurchaseState.Fail.equals(payResult.getState())) {
                AlertDialog.Builder build = new AlertDialog.Builder(_activity);
                build.setTitle(PurchaseState.Success.equals(payResult.getState()) ? "Success" : "Fail");
                // The dialog body is the whole getJsonData output, which needs the result's
                // platform and state to be set.
                build.setMessage(payResult.getJsonData());
                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                build.show();
            } else {
                Toast.makeText(_activity, "SDK purchase Result: " + payResult.getState() + ", ret=" + payResult.getJsonData(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    //endregion

    /*
    * 依据所需平台的初始化标记初始化IAP Wrapper对象。
    *
    * 说明：初始化参数形如：[{"platform":"...","channel":...,"parameters":["...","..."]}]
    * 若无法解析为JSON，则按逗号分隔的平台名称列表处理。
    *
    * */
    public void initIAPs(String platformsStr) {
        // SMS-style entries are normalised before any lookup: the Migu entry is dropped and a
        // MobileMarket wrapper is re-keyed as SMS, so every SMS platform name below resolves to a
        // single wrapper. Until this method runs, lifecycle broadcasts still reach both operator
        // wrappers.
        if (_wrapperMaps.containsKey(PlatformEnum.Migu.getPlatform())) {
            _wrapperMaps.remove(PlatformEnum.Migu.getPlatform());
        }
        if (_wrapperMaps.containsKey(PlatformEnum.MobileMarket.getPlatform())) {
            IAPWrapper tmpWrapper = _wrapperMaps.remove(PlatformEnum.MobileMarket.getPlatform());
            _wrapperMaps.put(PlatformEnum.SMS.getPlatform(), tmpWrapper);
        }
        // Null or empty input initialises every registered wrapper through the no-argument init.
        if (TextUtils.isEmpty(platformsStr)) {
            for (String platform : _wrapperMaps.keySet()) {
                if (_wrapperMaps.containsKey(platform)) {
                    _wrapperMaps.get(platform).init();
                }
            }
            return;
        }

        // Input that parses as a JSON array is read entry by entry. Any JSONException, including
        // one from a non-object element part-way through, jumps to the comma-list fallback. By
        // then the earlier entries have already been initialised.
        try {
            JSONArray array = new JSONArray(platformsStr);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                if (object == null)
                    continue;
                String platform = object.optString("platform", "");
                int channel = object.optInt("channel", -1);
                // A numeric channel is consulted only when platform is absent or empty. An entry
                // whose channel PlatformEnum.getValueOf cannot map is skipped.
                if (TextUtils.isEmpty(platform) && channel > -1) {
                    PlatformEnum platformEnum = PlatformEnum.getValueOf(PlatformEnum.class, channel);
                    if (platformEnum == null) continue;
                    platform = platformEnum.getPlatform();
                }
                JSONArray parameterArray = object.optJSONArray("parameters");
                IAPWrapper iapWrapper = null;
                // For an SMS platform name, the entry applies only if the wrapper under the SMS
                // key has exactly that _platform (case-sensitive String.equals). Parameters for
                // any other SMS platform are ignored.
                if (isSmsPlatform(platform)) {
                    IAPWrapper tmpWrapper = _wrapperMaps.get(PlatformEnum.SMS.getPlatform());
                    if (tmpWrapper == null || !tmpWrapper._platform.equals(platform)) {
                        continue;
                    }
                    iapWrapper = tmpWrapper;
                } else if (_wrapperMaps.containsKey(platform.toLowerCase())) {
                    iapWrapper = _wrapperMaps.get(platform.toLowerCase());
                }

                if (iapWrapper != null) {
                    String[] initParameters;
                    // Missing or empty parameters still call init with a zero-length array rather
                    // than the no-argument init. Each element is read with optString, so a number
                    // arrives as its text form.
                    if (parameterArray == null || parameterArray.length() == 0) {
                        initParameters = new String[]{};
                    } else {
                        initParameters = new String[parameterArray.length()];
                    }
                    for (int j = 0; j < initParameters.length; j++) {
                        initParameters[j] = parameterArray.optString(j);
                    }

                    iapWrapper.init(initParameters);
                }
            }
        } catch (JSONException ex) {
            // The fallback splits on commas without trimming, so "a, b" yields "a" and " b", and
            // the second name matches no key. SMS names here initialise the SMS wrapper without
            // the _platform check used in the JSON path.
            String[] platforms = platformsStr.split(",");

            for (String platform : platforms) {
                IAPWrapper iapWrapper;
                if (isSmsPlatform(platform)) {
                    iapWrapper = _wrapperMaps.get(PlatformEnum.SMS.getPlatform());
                } else {
                    iapWrapper = _wrapperMaps.get(platform.toLowerCase());
                }
                if (iapWrapper != null) {
                    iapWrapper.init();
                }
            }
        } catch (Exception ex) {
            // Other runtime errors, such as one thrown by a wrapper's init, are only printed, and
            // they stop the remaining entries from being processed.
            ex.printStackTrace();
        }
    }

    /*
    * 判断是否为短代支付平台
    * */
    private boolean isSmsPlatform(String platform) {
        // Routing depends on this test: any name it accepts is served by the single wrapper under
        // the SMS key, never by a key of its own.
        return (PlatformEnum.Migu.equals(platform)
                || PlatformEnum.MobileMarket.equals(platform)
                || PlatformEnum.Aiyouxi.equals(platform)
                || PlatformEnum.WoStore.equals(platform)
                || PlatformEnum.SMS.equals(platform));
    }

    /*
    * 针对特定平台初始化
    * */
    public void initPlatformIAPWrapper(PlatformEnum platformEnum, String... initParameter) {
        // Uses the exact getPlatform key, with no lower-casing and no SMS redirection. So once
        // initIAPs has re-keyed MobileMarket, a call for MobileMarket finds nothing and is
        // silently ignored.
        if (_wrapperMaps.containsKey(platformEnum.getPlatform())) {
            _wrapperMaps.get(platformEnum.getPlatform()).init(initParameter);
        }
    }

    /*
    * 购买接口
    * */
    public void purchase(String purchaseJson) {
        try {
            // Expects a JSON object. A parse failure is reported as a Fail result whose reason is
            // the parser message.
            JSONObject jsonObject = new JSONObject(purchaseJson);
            String platform = jsonObject.optString("platform");
            int channel = jsonObject.optInt("channel", -1);
            if (TextUtils.isEmpty(platform) && channel > -1) {
                PlatformEnum platformEnum = PlatformEnum.getValueOf(PlatformEnum.class, channel);
                if (platformEnum != null) {
                    platform = platformEnum.getPlatform();
                }
            }
            // If there is neither a platform nor a mappable channel, the result is a Fail with the
            // pay-channel error. Every failure built in this method carries PlatformEnum.Null and
            // the raw request as original data.
            if (TextUtils.isEmpty(platform)) {
                PurchaseResult purchaseResult = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
                purchaseResult.setReason(_activity.getString(R.string.onesdk_error_pay_channel_error));
                purchaseResult.setOriginalData(purchaseJson);
                _iapListener.payComplete(purchaseResult);
            } else {
                platform = platform.toLowerCase();
                String productId = jsonObject.optString("productId");
                String productName = jsonObject.optString("productName");
                // Price is passed on as text with two decimals in the default locale: 6 becomes
                // "6.00", and a missing price reads as NaN and becomes "NaN".
                String price = String.format("%.2f", jsonObject.optDouble("price"));
                String payType = jsonObject.optString("payType");
                String orderId = jsonObject.optString("orderId");
                String payload = jsonObject.optString("payload");

                IAPWrapper iapWrapper;
                // Every SMS platform name goes to the wrapper under the SMS key without checking
                // its _platform, unlike initIAPs.
                if (isSmsPlatform(platform)) {
                    iapWrapper = _wrapperMaps.get(PlatformEnum.SMS.getPlatform());
                } else {
                    iapWrapper = _wrapperMaps.get(platform);
                }
                if (iapWrapper != null) {
                    // A registered but uninitialised wrapper is not asked to pay. Instead the
                    // reason is the init-error format string with the platform name inserted.
                    if (iapWrapper.isInited()) {
                        // setPurchase is called before purchase and receives everything except
                        // payType and the raw JSON, which only purchase gets.
                        iapWrapper.setPurchase(productId, productName, price, orderId, payload);
                        iapWrapper.purchase(productId, productName, price, orderId, payType, purchaseJson);
                    } else {
                        PurchaseResult purchaseResult = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
                        String message = _activity.getResources().getString(R.string.onesdk_error_channel_init_error);
                        message = String.format(message, platform);
                        purchaseResult.setReason(message);
                        purchaseResult.setOriginalData(purchaseJson);
                        _iapListener.payComplete(purchaseResult);
                    }
                } else {
                    PurchaseResult purchaseResult = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
                    String message = _activity.getResources().getString(R.string.onesdk_error_channel_null_error);
                    message = String.format(message, platform);
                    purchaseResult.setReason(message);
                    purchaseResult.setOriginalData(purchaseJson);
                    _iapListener.payComplete(purchaseResult);
                }
            }
        } catch (JSONException ex) {
            PurchaseResult purchaseResult = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
            purchaseResult.setReason(ex.getMessage());
            purchaseResult.setOriginalData(purchaseJson);
            _iapListener.payComplete(purchaseResult);
        }
    }

    /*
    * 发货
    * */
    public void finish(String finishParameter) {
        // Every wrapper gets the same parameter, whichever platform handled the order. The call
        // order follows HashMap iteration and is therefore unspecified.
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).finish(finishParameter);
        }
    }

    /*
    * 恢复
    * */
    public void restore() {
        // Every registered wrapper is asked to restore, in unspecified map order.
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).restore();
        }
    }

    /*
    *---Activity Lifecycle---
    */

    /*
    * Activity onCreate
    * */
    public void onCreate() {
        // This and each forwarding method below call the same hook on every wrapper. A wrapper
        // only sees an activity event if the host calls the matching method from that callback.
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onCreate();
        }
    }

    /*
    * Activity onPause
    * */
    public void onPause() {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onPause();
        }
    }

    /*
    * Activity onStart
    * */
    public void onStart() {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onStart();
        }
    }

    /*
    * Activity onStop
    * */
    public void onStop() {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onStop();
        }
    }

    /*
    * Activity onRestart
    * */
    public void onRestart() {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onRestart();
        }
    }

    /*
    * Activity onResume
    * */
    public void onResume() {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onResume();
        }
    }

    /*
    * Activity onActivityResult
    * */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
    * Activity onNewIntent
    * */
    public void onNewIntent(Intent intent) {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onNewIntent(intent);
        }
    }

    /*
    * Activity onConfigurationChanged
    * */
    public void onConfigurationChanged(Configuration newConfig) {
        for (String platform : _wrapperMaps.keySet()) {
            // Only the orientation is passed on, as true for landscape; portrait and undefined
            // both become false.
            _wrapperMaps.get(platform).onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onWindowFocusChanged(hasFocus);
        }
    }

    /*
    * Activity onDestroy
    * */
    public void onDestroy() {
        for (String platform : _wrapperMaps.keySet()) {
            _wrapperMaps.get(platform).onDestroy();
        }
    }

    /*
    * exitGame
    * */
    public boolean exitGame() {
        // Returns true if some wrapper reports that it handled exit. When SMS is the only key, its
        // answer is returned. Otherwise the SMS wrapper is skipped and the rest are asked in map
        // order. An empty map returns false.
        boolean hasSdkExit = false;
        List<String> platformsList = new ArrayList<>(_wrapperMaps.keySet());

        if (platformsList.size() == 1 && PlatformEnum.SMS.equals(platformsList.get(0))) {
            hasSdkExit = _wrapperMaps.get(PlatformEnum.SMS.getPlatform()).exitGame();
        } else {
            for (String platform : platformsList) {
                if (!PlatformEnum.SMS.equals(platform)) {
                    // Once hasSdkExit is true the condition short-circuits. With keys X then Y, X
                    // returning true means Y is never called, while X false and Y true still gives
                    // true.
                    if (!hasSdkExit && !_wrapperMaps.get(platform).exitGame()) {
                        hasSdkExit = false;
                    } else {
                        hasSdkExit = true;
                    }
                }
            }
        }

        return hasSdkExit;
    }

}
