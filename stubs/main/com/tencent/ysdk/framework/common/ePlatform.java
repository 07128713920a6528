/* Stand-in for YSDK's login platforms (com.tencent.ysdk): only the members the project calls. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0), WX(1), QQ(2), Guest(3);

    private final int _value;

    ePlatform(int value) {
        _value = value;
    }

    public int val() {
        return _value;
    }

    /** An unknown value gives None. */
    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform._value == value) {
                return platform;
            }
        }
        return None;
    }
}
