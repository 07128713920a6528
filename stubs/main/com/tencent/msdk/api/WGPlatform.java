/*
 * Stand-in for Tencent's MSDK platform API (com.tencent.msdk): only the members the project calls. Sign-in is
 * not rebuilt: WGLogin answers the observer's OnLoginNotify with flag 1001 (QQ cancelled), 2002 (WeChat
 * cancelled) or -1 (no platform) unless stubs.Switches.signedIn is set, then flag 0 with the stand-in
 * account of that platform, its pf, pf_key and tokens (none without a platform), kept as the login record.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubs.Switches;

public class WGPlatform {
    private static WGPlatformObserver observer;
    /** The signed-in user's login record and tokens by type, or null and none. */
    private static LoginRet record;
    private static final Map<Integer, String> tokens = new HashMap<Integer, String>();

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }

    public static void WGLogin(final EPlatform platform) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                LoginRet ret = new LoginRet();
                ret.platform = platform.val();
                if (Switches.signedIn) {
                    ret.flag = 0;
                    ret.open_id = UUID.nameUUIDFromBytes(("msdk " + platform).getBytes()).toString()
                            .replace("-", "").toUpperCase();
                    ret.pf = "desktop_m_" + platform.name().substring("ePlatform_".length()).toLowerCase();
                    ret.pf_key = UUID.randomUUID().toString().replace("-", "");
                    tokens.clear();
                    if (ret.platform == WeGame.QQPLATID) {
                        tokens.put(1, UUID.randomUUID().toString().replace("-", ""));
                        tokens.put(2, UUID.randomUUID().toString().replace("-", ""));
                    } else if (ret.platform == WeGame.WXPLATID) {
                        tokens.put(3, UUID.randomUUID().toString().replace("-", ""));
                    }
                    record = ret;
                } else if (ret.platform == WeGame.QQPLATID) {
                    ret.flag = 1001;
                } else if (ret.platform == WeGame.WXPLATID) {
                    ret.flag = 2002;
                }
                if (observer != null) {
                    observer.OnLoginNotify(ret);
                }
            }
        });
    }

    /** Fills ret with the login record (flag stays -1 when nobody is signed in) and returns its platform. */
    public static int WGGetLoginRecord(LoginRet ret) {
        if (record != null) {
            ret.flag = record.flag;
            ret.platform = record.platform;
            ret.open_id = record.open_id;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
        }
        return ret.platform;
    }

    /** The stand-in's own: the signed-in user's token of a type, for WeGame.getLocalTokenByType. */
    public static String localToken(int type) {
        String token = tokens.get(type);
        return token == null ? "" : token;
    }
}
