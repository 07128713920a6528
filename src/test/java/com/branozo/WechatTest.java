package com.branozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.branozo.onesdk.R;
import com.mf.monsterblast.egame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat registration at start and its answers reaching the native game. */
public class WechatTest extends GameCase {
    @Test
    public void responseReachesNativeGame() {
        meta("wechat_app_id", "wx0123456789abcdef");
        launch();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        bundle.putString("_mmessage_appPackage", "com.tencent.mm");
        bundle.putString("_mmessage_content", content);
        bundle.putInt("_mmessage_sdkVersion", 0x27000D00);
        bundle.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).create();
        assertEquals("nativeWechatShareCallback(-2)", lastNative("nativeWechatShareCallback"));
    }

    @Test
    public void missingAppIdIsToasted() {
        launch();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.onesdk_wechat_app_id_unconfigured)));
    }
}
