/*
 * Base class for each payment-platform wrapper. A subclass sets _platform, implements init and
 * purchase, and overrides only the lifecycle hooks its SDK needs, since the base hooks are empty
 * except onResume. Callers store the pending order with setPurchase, which raises _purchasing, and
 * every PurchaseResult is built through getPurchaseResult, which lowers it again. onResume uses
 * that flag to report a timeout failure when the user returns and no platform callback has
 * arrived.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;

public abstract class IAPWrapper {

    /**
     * How many milliseconds after onResume a purchase that is still open gets reported as timed
     * out.
     */
    protected static int PURCHASING_DELAY_MILLISECONDS = 1500;

    protected PurchaseInitState _initState = PurchaseInitState.UnInited;
    protected Activity _activity = null;
    protected PurchaseListener _listener = null;
    protected String _notifyUrl = null;

    protected String _orderId;
    protected String _productId;
    protected String _productName;
    protected String _payload;
    protected String _price = "30.0";

    protected Handler _handler = null;
    /**
     * True from setPurchase until the next getPurchaseResult call; the onResume timeout check
     * reads it.
     */
    protected boolean _purchasing = false;

    protected PlatformEnum _platform;

    IAPWrapper(Activity activity, PurchaseListener listener) {
        this._activity = activity;
        this._listener = listener;
        // A Handler made without a Looper argument binds to the looper of the constructing thread.
        // The wrapper must therefore be built on a thread that has a looper, and the delayed
        // timeout runnables run on that thread.
        _handler = new Handler();
    }

    protected abstract void init(String... initParameter);

    protected abstract void purchase(String productId, String productName, String price, String orderId,
                                     String payType, String originalJson);

    protected void setPurchase(String productId, String productName, String price, String orderId,
                               String payLoad) {
        this._productId = productId;
        this._productName = productName;
        this._price = price;
        this._orderId = orderId;
        this._payload = payLoad;
        this._purchasing = true;
    }

    protected void finish(String finishParameter) {

    }

    protected void restore() {

    }

    protected boolean isInited() {
        return _initState == PurchaseInitState.InitedSuccess;
    }

    protected void onCreate() {

    }

    protected void onResume() {
        // 返回界面时若支付仍未回调，延迟后按超时失败处理
        if (_purchasing) {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again after the delay, so a callback that arrives within
                    // 1500 ms cancels the timeout. Repeated resumes can queue several runnables,
                    // but the first one to report clears the flag and the rest do nothing.
                    if (_purchasing) {
                        PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
                        result.setReason(_activity.getString(R.string.onesdk_error_time_out_error));
                        _listener.payComplete(result);
                    }
                }
            }, PURCHASING_DELAY_MILLISECONDS);
        }
    }

    protected void onPause() {

    }

    protected void onStart() {

    }

    protected void onStop() {

    }

    protected void onRestart() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onNewIntent(Intent intent) {

    }

    protected void onDestroy() {

    }

    protected void onConfigurationChanged(boolean isLandscape) {

    }

    protected void onWindowFocusChanged(boolean hasFocus) {

    }

    protected boolean exitGame() {
        return false;
    }

    protected PurchaseResult getPurchaseResult(PurchaseState state, String productId) {
        return getPurchaseResult(state, productId, "");
    }

    protected PurchaseResult getPurchaseResult(PurchaseState state, String productId, String orderId) {
        return getPurchaseResult(state, productId, orderId, "");
    }

    /**
     * Every result carries the activity's package name. Clearing _purchasing here is what marks
     * the order as answered, so a subclass that reports without calling this leaves the timeout
     * armed.
     */
    protected PurchaseResult getPurchaseResult(PurchaseState state, String productId, String orderId, String originalData) {
        PurchaseResult purchaseResult = new PurchaseResult(this._platform, state);
        purchaseResult.setProductId(productId);
        purchaseResult.setOrderId(orderId);
        purchaseResult.setOriginalData(originalData);
        purchaseResult.setPackageName(this._activity.getPackageName());
        this._purchasing = false;
        return purchaseResult;
    }
}
