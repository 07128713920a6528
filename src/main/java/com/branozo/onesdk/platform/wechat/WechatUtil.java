/*
 * Sets up WeChat on each call: reads the app ID from manifest meta-data, checks that the WeChat
 * SDK classes are present, creates and registers the IWXAPI, and keeps it with the listener in
 * static fields that other code reads through the getters.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ClassNamesImp;
import com.branozo.onesdk.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat and keeps the API and the listener that WXEntryActivity answers to.
 */
public class WechatUtil {
    private static IWXAPI api;
    private static WechatListener listener;

    public static void regToWx(Activity activity, WechatListener listener) {
        String appId = AndroidUtil.getMetaValue(activity, "wechat_app_id");
        // On either failure only a toast is shown, and api and listener keep whatever an earlier
        // successful call stored.
        if (TextUtils.isEmpty(appId)) {
            Toast.makeText(activity, R.string.onesdk_wechat_app_id_unconfigured, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.hasClass(ClassNamesImp.WechatApiClassName)) {
            Toast.makeText(activity, R.string.onesdk_wechat_unloaded, Toast.LENGTH_SHORT).show();
            return;
        }
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        // The listener is stored only after registration, so getListener returns null until a call
        // succeeds.
        WechatUtil.listener = listener;
    }

    /**
     * The API made by regToWx, or null before it ran.
     */
    public static IWXAPI getApi() {
        return api;
    }

    public static WechatListener getListener() {
        return listener;
    }
}
