/*
 * Connects the shared purchase flow to the YSDK pay module. init resolves the Midas app key and
 * prepares one reusable PayBuyGoodsPara that holds the launcher icon as PNG bytes. purchase fills
 * that object with a signed item string and calls buyGoods, and the shared listener maps the
 * result to a PurchaseResult. The lifecycle methods forward to YSDKApi, and onResume also runs the
 * base timeout check.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.SignUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class IAPYsdkWrapper extends IAPWrapper {

    private String _midasAppKey = null;
    private PayBuyGoodsPara _payGoodsPara;

    /**
     * The result starts as Fail. When ret is 0, payState decides: 0 is Success, 1 is Cancel, and
     * -1, 2 or any other value keeps Fail. Otherwise flag decides, with 4001 as Cancel and every
     * other flag as Fail. ret and msg become the code and reason, and the whole PayRet string is
     * kept as original data.
     */
    private PayListener _payListener = new PayListener() {

        @Override
        public void OnPayNotify(PayRet payRet) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId, payRet.toString());

            result.setReason(payRet.msg);
            result.setCode(String.valueOf(payRet.ret));

            if (payRet.ret == 0) {
                switch (payRet.payState) {
                    case 0:
                        // 支付成功
                        result.setState(PurchaseState.Success);
                        break;

                    case 1:
                        // 用户取消
                        result.setState(PurchaseState.Cancel);
                        break;

                    case -1:
                    case 2:
                        // 支付失败
                        result.setState(PurchaseState.Fail);
                        break;

                    default:
                        break;
                }
            } else {
                switch (payRet.flag) {
                    case 3100:
                        // 重新请求登录
                        result.setState(PurchaseState.Fail);
                        // Besides reporting Fail, flag 3100 also starts a guest login through
                        // YSDKApi.
                        YSDKApi.login(ePlatform.Guest);
                        break;

                    case 4001:
                        // 用户取消
                        result.setState(PurchaseState.Cancel);
                        break;

                    case 4002:
                        // 购买失败
                        result.setState(PurchaseState.Fail);
                        break;

                    default:
                        result.setState(PurchaseState.Fail);
                        break;
                }
            }
            _listener.payComplete(result);
        }

    };

    IAPYsdkWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this._platform = PlatformEnum.Ysdk;
    }

    @Override
    protected void init(String... initParameter) {
        // Only a single parameter is taken as the key. With none, with several, or with an empty
        // one, the key comes from the "midas_app_key" manifest meta-data.
        if (initParameter.length == 1) {
            this._midasAppKey = initParameter[0];
        }

        if (TextUtils.isEmpty(_midasAppKey)) {
            _midasAppKey = AndroidUtil.getMetaValue(this._activity, "midas_app_key");
        }

        if (TextUtils.isEmpty(_midasAppKey)) {
            _initState = PurchaseInitState.InitedFail;
        } else {
            // This branch runs only with a key. The icon is looked up by name as
            // mipmap/ic_launcher in the app's own package and compressed as PNG at quality 100
            // into resData.
            Bitmap bmp = BitmapFactory.decodeResource(_activity.getResources(),
                    _activity.getResources().getIdentifier("ic_launcher", "mipmap", _activity.getPackageName()));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] appResData = baos.toByteArray();

            _payGoodsPara = new PayBuyGoodsPara();
            _payGoodsPara.zoneId = "1";
            _payGoodsPara.resData = appResData;
            _payGoodsPara.tokenType = 3;
            _payGoodsPara.isCanChange = false;

            _initState = PurchaseInitState.InitedSuccess;
        }
    }

    @Override
    protected void purchase(String productId, String productName, String price, String orderId, String payType, String originalJson) {
        // The app metadata and ysdkExt come from _orderId and _payload stored by setPurchase, not
        // from the orderId argument, so setPurchase must run first. _payGoodsPara exists only
        // after a successful init.
        String appTransferData = this._orderId;

        _payGoodsPara.ysdkExt = this._payload;
        // The price is multiplied by 10 and appended as a double, so product p1 at price "6" gives
        // "p1*60.0*1".
        String payItem = productId + "*" + Double.valueOf(price) * 10.0 + "*1";
        String tmpExtra = "payitem=" + payItem;
        String goodsMeta = productName + "*" + productName;
        tmpExtra += "&goodsmeta=" + goodsMeta;
        tmpExtra += "&app_metadata=" + appTransferData;

        String[] paraStrs = new String[]{payItem, goodsMeta, appTransferData, _midasAppKey};
        // Sorting the four values lexicographically before joining them makes the signed text
        // independent of their listed order. The app key is part of the signed text but not of the
        // string that is sent.
        Arrays.sort(paraStrs);
        String signSource = paraStrs[0] + paraStrs[1] + paraStrs[2] + paraStrs[3];

        // SHA1签名
        String strEncode = SignUtil.getSHA1Sign(signSource);
        tmpExtra += "&sig=" + strEncode;

        // 支付的商品信息
        _payGoodsPara.prodcutId = tmpExtra;
        PayApi.getInstance().buyGoods(_payGoodsPara, _payListener);
    }

    @Override
    protected void onCreate() {
        YSDKApi.onCreate(_activity);
    }

    @Override
    protected void onResume() {
        // The base method runs first so the purchase timeout check still applies alongside YSDK.
        super.onResume();
        YSDKApi.onResume(_activity);
    }

    @Override
    protected void onPause() {
        YSDKApi.onPause(_activity);
    }

    @Override
    protected void onStop() {
        YSDKApi.onStop(_activity);
    }

    @Override
    protected void onDestroy() {
        YSDKApi.onDestroy(_activity);
    }

    @Override
    protected void onRestart() {
        YSDKApi.onRestart(_activity);
    }


    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
