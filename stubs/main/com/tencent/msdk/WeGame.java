/* Stand-in for Tencent's MSDK core (com.tencent.msdk): only the members the project calls. */
package com.tencent.msdk;

import com.tencent.msdk.api.WGPlatform;

public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;

    private static final WeGame INSTANCE = new WeGame();

    private WeGame() {
    }

    public static WeGame getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's token of a type (1 QQ access, 2 QQ pay, 3 WeChat access), or "". */
    public String getLocalTokenByType(int type) {
        return WGPlatform.localToken(type);
    }
}
