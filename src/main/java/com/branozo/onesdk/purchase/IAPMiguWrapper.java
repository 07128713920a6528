/*
 * Bills purchases through GameInterface: init initialises the SDK and builds one callback that
 * maps result codes to a PurchaseResult. purchase bills by pay code, and exitGame hands exit
 * confirmation to the SDK.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import cn.cmgame.billing.api.GameInterface;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

public class IAPMiguWrapper extends IAPWrapper {
    private GameInterface.IPayCallback _payCallback;

    IAPMiguWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        _platform = PlatformEnum.Migu;
    }

    protected void init(String... initParameter) {
        GameInterface.initializeApp(_activity);
        // Created in init, so purchase must follow init.
        _payCallback = new GameInterface.IPayCallback() {
            @Override
            public void onResult(int resultCode, String billingIndex, Object obj) {
                PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
                result.setCode(String.valueOf(resultCode));
                // Only code 1 is success and 3 is cancel; every other code fails, with the
                // callback object's text, or an empty string, as the reason.
                switch (resultCode) {
                case 1:
                    result.setState(PurchaseState.Success);
                    break;
                case 3:
                    result.setState(PurchaseState.Cancel);
                    break;
                default:
                    String msg = obj != null ? obj.toString() : "";
                    result.setState(PurchaseState.Fail);
                    result.setReason(msg);
                    break;
                }
                _listener.payComplete(result);
            }
        };
        _initState = PurchaseInitState.InitedSuccess;
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId, String payType, String json) {
    	// The product id is the pay code unless the JSON gives a non-empty migu value; invalid
    	// JSON keeps the product id.
    	String paycode = productId;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 如果自行指定了移动短代
            String migu = jsonObject.optString("migu");
            if (!TextUtils.isEmpty(migu)) {
            	paycode = migu;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        GameInterface.doBilling(_activity, true, true, paycode, orderId, _payCallback);
    }
    
    @Override
    protected boolean exitGame() {
    	// Quits only when exit is confirmed; it returns true whatever the choice, as the outcome
    	// arrives later through the callback.
    	GameInterface.exit(_activity, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {
				AndroidUtil.quit(_activity);
			}
			
			@Override
			public void onCancelExit() {
				
			}
		});
    	return true;
    }
}
