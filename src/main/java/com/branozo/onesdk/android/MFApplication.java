/*
 * Detects which vendor payment and game SDKs are packaged by probing for their classes, then
 * starts them through reflection, so this class has no compile-time dependency on them.
 * attachBaseContext installs at most one payment shim: either the Unicom loader, which also yields
 * a nested Application kept in _unicomApplication, or the MM helper. onCreate,
 * onConfigurationChanged and onLowMemory forward to that nested object when it exists. onCreate
 * then initialises one store SDK with keys read from manifest meta-data. Every reflective
 * exception caught here is printed and swallowed, so a missing class or method leaves that SDK
 * uninitialised without crashing.
 */
package com.branozo.onesdk.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MFApplication extends Application {

    private Application _unicomApplication;

    @Override
    protected void attachBaseContext(Context base) {
        // The super call runs first so this Application already has its base context before it is
        // handed to the installers.
        super.attachBaseContext(base);

        // Branch order decides which shim wins, and the UC class takes priority over every later
        // check. When both MM and the Unicom shield are present, the SIM picks the shim: a Unicom
        // SIM gets the Unicom loader, a China Mobile SIM gets the MM helper, and any other
        // operator gets neither.
        if (Utils.hasClass("cn.uc.paysdk.SDKCore")) {
            installUnicomApplication(base);
        } else if (Utils.hasClass("mm.purchasesdk.Purchase") && Utils.hasClass("com.unicom.shield.unipay")) {
            String simOperator = AndroidUtil.getSimOperator(base);
            if (AndroidUtil.isChinaUnicom(simOperator)) {
                installUnicomApplication(base);
            } else if (AndroidUtil.isChinaMobile(simOperator)) {
                installMmHelper();
            }
        } else if (Utils.hasClass("mm.purchasesdk.Purchase")) {
            installMmHelper();
        } else if (Utils.hasClass("cn.egame.terminal.miniapay.EgameMiniApay") && Utils.hasClass("com.unicom.shield.unipay")) {
            installUnicomApplication(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The nested application's onCreate runs after the framework's and before any store SDK is
        // initialised.
        if (_unicomApplication != null) {
            _unicomApplication.onCreate();
        }

        // Only the first class found in this order is initialised. If both the Oppo and Vivo
        // classes exist, only Oppo runs. A UC build reaches initUC only when none of the earlier
        // classes exist, even though attachBaseContext already installed the Unicom loader for it.
        if (Utils.hasClass("com.nearme.game.sdk.GameCenterSDK")) {
            initOppo();
        } else if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
            initVivo();
        } else if (Utils.hasClass("com.xiaomi.gamecenter.awpay.HyAwPay")) {
            initXiaomi();
        } else if (Utils.hasClass("com.gionee.game.offlinesdk.GamePlatform")) {
            initJinli();
        } else if (Utils.hasClass("cn.uc.paysdk.SDKCore")) {
            initUC();
        } else if (Utils.hasClass("com.meizu.gameservice.auth.MzAuthPlatform")) {
            initMeizu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarded only when the Unicom loader produced a nested application.
        if (_unicomApplication != null) {
            _unicomApplication.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (_unicomApplication != null) {
            _unicomApplication.onLowMemory();
        }
    }

    private void installMmHelper() {
        try {
            // o Install the MM purchase helper.
            Class<?> helperCls = Class.forName("com.secneo.mmb.Helper");
            // A static install(Application) is looked up and invoked with a null receiver.
            Method installMethod = helperCls.getMethod("install", Application.class);
            installMethod.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void installUnicomApplication(Context base) {
        // Once the nested application is set, later calls do nothing.
        if (_unicomApplication == null) {
            try {
                // o Install UNICOM PAY SDK.
                Class<?> unipayCls = Class.forName("com.unicom.shield.unipay");
                Method installMethod = unipayCls.getMethod("install", Application.class, Context.class);
                // The static install receives both this application and the raw base context. Any
                // exception here skips the steps that follow, so the nested application is not
                // created.
                installMethod.invoke(null, this, base);

                // o Attach base context to UnicomApplication.
                Class<?> unicomAppCls = base.getClassLoader().loadClass("com.unicom.dcLoader.UnicomApplication");
                _unicomApplication = (Application) unicomAppCls.newInstance();
                // Application.attach(Context) is not public, so setAccessible is needed to give
                // the nested instance the same base context this application received.
                Method attachMethod = Application.class.getDeclaredMethod("attach", Context.class);
                attachMethod.setAccessible(true);
                attachMethod.invoke(_unicomApplication, base);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    private void initOppo() {
        // Oppo init is skipped when the app_secret meta-data is absent or empty.
        String appSecret = AndroidUtil.getMetaValue(this, "app_secret");
        if (!TextUtils.isEmpty(appSecret)) {
            try {
                Class<?> oppoSDKCls = Class.forName("com.nearme.game.sdk.GameCenterSDK");
                Method initMethod = oppoSDKCls.getMethod("init", String.class, Context.class);
                initMethod.invoke(null, appSecret, this);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void initVivo() {
        String vivoAppID = AndroidUtil.getMetaValue(this, "vivo_app_id");
        if (!TextUtils.isEmpty(vivoAppID)) {
            try {
                Class<?> vivoSDKCls = Class.forName("com.vivo.unionsdk.open.VivoUnionSDK");
                // Calls the static initSdk(Context, String, boolean) with false as the last
                // argument.
                Method initMethod = vivoSDKCls.getMethod("initSdk", Context.class, String.class, boolean.class);
                initMethod.invoke(null, this, vivoAppID, false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void initJinli() {
        String jinliApiKey = AndroidUtil.getMetaValue(this, "jinli_api_key");
        String jinliPrivateKey = AndroidUtil.getMetaValue(this, "jinli_private_key");
        // Both keys must be present, otherwise the SDK is not touched.
        if (!TextUtils.isEmpty(jinliApiKey) && !TextUtils.isEmpty(jinliPrivateKey)) {
            try {
                // An AppInfo instance is created and filled through its setters, then passed to
                // GamePlatform.init.
                Class<?> jinliAppInfoCls = Class.forName("com.gionee.game.offlinesdk.AppInfo");
                Object object = jinliAppInfoCls.newInstance();
                Method apiMethod = jinliAppInfoCls.getMethod("setApiKey", String.class);
                apiMethod.invoke(object, jinliApiKey);
                Method privateMethod = jinliAppInfoCls.getMethod("setPrivateKey", String.class);
                privateMethod.invoke(object, jinliPrivateKey);

                // The third declared constant of the SDK's nested PayMode enum is chosen by
                // position, so reordering that enum would change the mode passed.
                Class<?> paymodeCls = Class.forName("com.gionee.game.offlinesdk.AppInfo$PayMode");
                Method payModeMethod = jinliAppInfoCls.getMethod("setPayMode", paymodeCls);
                payModeMethod.invoke(object, paymodeCls.getEnumConstants()[2]);

                Class<?> platformCls = Class.forName("com.gionee.game.offlinesdk.GamePlatform");
                Method initMethod = platformCls.getMethod("init", Application.class, jinliAppInfoCls);
                initMethod.invoke(null, this, object);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    private void initXiaomi() {
        String xiaomiAppId = AndroidUtil.getMetaValue(this, "xiaomi_app_id");
        String xiaomiAppKey = AndroidUtil.getMetaValue(this, "xiaomi_app_key");
        // Both the app id and the app key are required.
        if (!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)) {
            try {
                Class<?> miSDKCls = Class.forName("com.xiaomi.gamecenter.awpay.HyAwPay");
                Method initMethod = miSDKCls.getMethod("init", Context.class, String.class, String.class);
                initMethod.invoke(null, this, xiaomiAppId, xiaomiAppKey);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * UC needs no meta-data and only registers this Application with the SDK.
     */
    private void initUC() {
        try {
            Class<?> ucSDKCls = Class.forName("cn.uc.paysdk.SDKCore");
            Method registerMethod = ucSDKCls.getMethod("registerEnvironment", Application.class);
            registerMethod.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initMeizu() {
        String meizuAppId = AndroidUtil.getMetaValue(this, "meizu_app_id");
        String meizuAppKey = AndroidUtil.getMetaValue(this, "meizu_app_key");
        // Both Meizu values must be present before init is called.
        if (!TextUtils.isEmpty(meizuAppId) && !TextUtils.isEmpty(meizuAppKey)) {
            try {
                Class<?> meizuSDKCls = Class.forName("com.meizu.gameservice.auth.MzAuthPlatform");
                Method initMethod = meizuSDKCls.getMethod("init", Context.class, String.class, String.class);
                initMethod.invoke(null, this, meizuAppId, meizuAppKey);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
