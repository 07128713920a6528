/*
 * Pays through the 360 game center SDK for a user whose ID init must receive as its only argument,
 * with no meta-data fallback. purchase packs that ID, the price in cents, the product, the order
 * ID and _payload into an Intent aimed at ContainerActivity with the pay function code. It runs
 * that Intent through Matrix.execute. The shared _payCallback parses the JSON string the SDK
 * returns into a PurchaseResult for payComplete.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付平台：360（奇虎）
 *
 * 支付平台相关Key： 必须（userId：360用户ID，由QihooPlatform登录成功后传入）
 *
 * 支付平台名称：Qihoo
 */
public class IAPQihooWrapper extends IAPWrapper {
    // 支付功能码
    private static final int FUNCTION_CODE_PAY = 1025;

    /**
     * Kept across init calls: only an init with exactly one argument replaces it, so an init with
     * another count reuses the previous ID.
     */
    private String _qihooUserId = null;

    private IDispatcherCallback _payCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            // The raw data string goes into the result as well. error_code defaults to 1 when
            // missing, which lands in Fail; 0 gives Success and -1 gives Cancel.
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId, data);
            try {
                JSONObject json = new JSONObject(data);
                int errorCode = json.optInt("error_code", 1);
                result.setCode(String.valueOf(errorCode));
                result.setReason(json.optString("error_msg"));
                switch (errorCode) {
                    case 0:
                        result.setState(PurchaseState.Success);
                        break;
                    case -1:
                        // 用户取消
                        result.setState(PurchaseState.Cancel);
                        break;
                    default:
                        result.setState(PurchaseState.Fail);
                        break;
                }
            } catch (JSONException e) {
                // Unparsable data keeps the Fail state with no code, and carries the JSON-format
                // reason instead of error_msg.
                result.setReason(_activity.getString(R.string.onesdk_error_json_format_error));
            }
            _listener.payComplete(result);
        }
    };

    IAPQihooWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Qihoo;
    }

    @Override
    protected void init(String... initParameter) {
        if (initParameter.length == 1) {
            _qihooUserId = initParameter[0];
        }

        if (TextUtils.isEmpty(_qihooUserId)) {
            _initState = PurchaseInitState.InitedFail;
        } else {
            _initState = PurchaseInitState.InitedSuccess;
        }
        _listener.initComplete(_platform, _initState);
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId,
                            String payType, String originalJson) {
        Intent intent = new Intent(_activity, ContainerActivity.class);
        intent.putExtra("function_code", FUNCTION_CODE_PAY);
        // The amount is sent as whole cents in a string, e.g. price "12.5" gives "1250". A
        // non-numeric price throws NumberFormatException before the Intent is run.
        intent.putExtra("qihoo_user_id", _qihooUserId);
        // 金额，单位：分
        intent.putExtra("amount", String.valueOf(Math.round(Double.valueOf(price) * 100)));
        intent.putExtra("product_id", productId);
        intent.putExtra("product_name", productName);
        intent.putExtra("app_order_id", orderId);
        intent.putExtra("app_ext_1", _payload);
        Matrix.execute(_activity, intent, _payCallback);
    }
}
