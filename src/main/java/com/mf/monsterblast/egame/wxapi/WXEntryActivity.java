/*
 * Receives results sent back from WeChat. Each intent, whether it creates the activity or reaches
 * a running one, goes to the IWXAPI held by WechatUtil with this activity as handler, and the
 * screen closes after every intent.
 */
package com.mf.monsterblast.egame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.wechat.WechatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its answers to this activity (the SDK requires <package>.wxapi.WXEntryActivity).
 * Each response's code and the response go to the listener kept by WechatUtil; then it finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WechatUtil.getApi();
        if (api == null) {
            // Without an API from WechatUtil the intent is dropped with a toast, and the listener
            // hears nothing.
            Toast.makeText(this, R.string.onesdk_wechat_uninited, Toast.LENGTH_SHORT).show();
        } else {
            api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Expects WechatUtil to hold a listener already; the error code is passed separately from
        // the response object.
        WechatUtil.getListener().onResponse(resp.errCode, resp);
    }
}
