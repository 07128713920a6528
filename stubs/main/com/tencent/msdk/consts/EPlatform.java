/* Stand-in for Tencent's MSDK login platforms (com.tencent.msdk): values match WeGame's platform ids. */
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_None(0), ePlatform_Weixin(1), ePlatform_QQ(2);

    private final int _value;

    EPlatform(int value) {
        _value = value;
    }

    public int val() {
        return _value;
    }
}
