/*
 * Adapts the DKPlatform pay SDK to the IAPWrapper contract. onCreate starts the SDK, and init
 * builds the single pay callback. purchase opens the SDK pay center with that callback, which
 * turns the SDK's JSON reply into a PurchaseResult for the listener. The lifecycle hooks forward
 * resume, pause and destroy to the SDK's statistics and floating-service calls, and exitGame hands
 * quitting over to the SDK's exit flow.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPBaiduWrapper extends IAPWrapper {
    private IDKSDKCallBack _payCallback;

    IAPBaiduWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Baidu;
    }

    @Override
    protected void init(String... initParameter) {
        // The callback is built once and reused by every purchase. It reads the base-class
        // _productId and _orderId only when the reply arrives, so those fields must describe the
        // purchase in progress.
        _payCallback = new IDKSDKCallBack() {
            public void onResponse(String response) {
                // Start is only a placeholder: every branch below, including the parse failure,
                // overwrites it before payComplete.
                PurchaseResult purchaseResult = getPurchaseResult(PurchaseState.Start, _productId, _orderId, response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // getInt throws when the key is absent or not numeric, which lands in the
                    // catch and is reported as Fail.
                    int mStatusCode = jo.getInt("function_status_code");
                    String mBaiduOrderId = jo.optString("bd_order_id");
                    String mBaiduProductId = jo.optString("bd_order_product_id");

                    // Only status 3010 counts as Success, and 3012 or 3014 count as Cancel; any
                    // other status code is reported as Fail.
                    if (mStatusCode == 3010) {
                        purchaseResult.setState(PurchaseState.Success);
                    } else if (mStatusCode == 3012 || mStatusCode == 3014) {
                        purchaseResult.setState(PurchaseState.Cancel);
                    } else {
                        purchaseResult.setState(PurchaseState.Fail);
                    }
                } catch (JSONException e) {
                    purchaseResult.setState(PurchaseState.Fail);
                    purchaseResult.setReason(_activity.getString(R.string.onesdk_error_json_error));
                }
                _listener.payComplete(purchaseResult);
            }
        };
        // Init makes no SDK call here, so it sets the success state at once; the real SDK start
        // happens in onCreate.
        _initState = PurchaseInitState.InitedSuccess;
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId, String payType, String originalJson) {
        GamePropsInfo propsFirst = new GamePropsInfo(productId, price, productName, orderId);
        propsFirst.setThirdPay("qpfangshua");

        String payCenter = PlatformEnum.Wechat.equals(payType) ? "tencentmm" : "alipay";

        DKPlatform.getInstance().invokePayCenterActivity(_activity, propsFirst, _payCallback, payCenter);
    }

    @Override
    protected void onCreate() {
        // Starts the SDK in pay mode and follows up with bdgameInit only when the reply's
        // function_code is 5001; the bdgameInit reply is ignored. Any exception is printed and
        // swallowed, so a failed start never reaches the listener.
        DKPlatform.getInstance().init(_activity, false, DKPlatformSettings.SdkMode.SDK_PAY, null, null, new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.getInt("function_code");
                    if (code == 5001) {
                        DKPlatform.getInstance().bdgameInit(_activity, new IDKSDKCallBack() {
                            @Override
                            public void onResponse(String response) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DKPlatform.getInstance().resumeBaiduMobileStatistic(_activity);
    }

    @Override
    protected void onPause() {
        DKPlatform.getInstance().pauseBaiduMobileStatistic(_activity);
    }

    @Override
    protected void onDestroy() {
        DKPlatform.getInstance().stopSuspenstionService(_activity);
    }

    @Override
    protected boolean exitGame() {
        // Returns true at once while the SDK exit dialog runs later through the handler; the app
        // quits only when the SDK's exit callback fires.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                DKPlatform.getInstance().bdgameExit(_activity, new IDKSDKCallBack() {
                    public void onResponse(String response) {
                        // 退出游戏
                        AndroidUtil.quit(_activity);
                    }
                });
            }
        });
        return true;
    }
}
