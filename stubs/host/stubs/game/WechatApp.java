/*
 * Stand-in for the WeChat app's side of a share: the intent that it sends back to the game's
 * <package>.wxapi.WXEntryActivity with a share response, built as the WeChat open SDK's handleIntent reads it.
 */
package stubs.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WechatApp {
    private static final String CONTENT = "weixin://sendresp";
    private static final int SDK_VERSION = 0x27000D00;

    private WechatApp() {
    }

    /** WeChat's answer to a share, with that errCode (0 sent, -2 cancelled, ...). */
    public static Intent shareResponse(Context game, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        bundle.putString("_mmessage_appPackage", "com.tencent.mm");
        bundle.putString("_mmessage_content", CONTENT);
        bundle.putInt("_mmessage_sdkVersion", SDK_VERSION);
        bundle.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(CONTENT, SDK_VERSION, "com.tencent.mm"));
        return new Intent().setClassName(game, game.getPackageName() + ".wxapi.WXEntryActivity").putExtras(bundle);
    }
}
