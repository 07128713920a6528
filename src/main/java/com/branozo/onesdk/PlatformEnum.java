/*
 * Lists payment and login platforms, each pairing a lowercase name with a numeric channel code.
 * Callers can match a platform by name or by channel. Constants built without a channel get -1,
 * and equals(int) never matches -1.
 */
package com.branozo.onesdk;

import android.text.TextUtils;

public enum PlatformEnum implements Encodable {
    Null("null"),
    Google("google",7),

    MobileMarket("mobilemarket",1),
    Aiyouxi("aiyouxi",3),
    WoStore("wostore",0),
    Migu("migu",4),

    iPayNow("ipaynow",9),
    Oppo("oppo",22),
    Vivo("vivo",12),
    Xiaomi("xiaomi", 14),
    Huawei("huawei", 20),
    Jinli("jinli", 21),
    Coolpad("coolpad", 17),
    UC("uc", 15),
    LeStore("lestore", 16),
    Samsung("samsung", 24),
    Zhuoyi("zhuoyi",25),
    /**
     * Wechat shares channel 9 with iPayNow, and Msdk shares 8 with Ysdk. A channel lookup
     * therefore returns whichever of each pair is declared first.
     */
    Wechat("wechat", 9),
    Alipay("alipay", 11),
    Anzhi("anzhi",13),
    Baidu("baidu", 10),
    Letv("letv", 23),
    Ysdk("ysdk", 8),
    Msdk("msdk", 8),
    Qihoo("qihoo", 5),
    Meizu("meizu", 29),
    Anqu("anqu",28),
    Amazon("amazon", 66),
    Facebook("facebook"),
    SMS("sms", 99);

    private String _platform;
    private int _channel = -1;

    PlatformEnum(String platform) {
        _platform = platform;
        _channel = -1;
    }

    PlatformEnum(String platform, int channel) {
        _platform = platform;
        _channel = channel;
    }

    public String getPlatform() {
        return _platform.toLowerCase();
    }

    @Override
    public int getChannel() {
        return _channel;
    }

    /**
     * Text that parses as an integer is compared only as a channel, so "7" matches Google and
     * "google7" matches nothing. Other text, including empty or null, falls back to a
     * case-insensitive name comparison.
     */
    public boolean equals(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            try {
                int channel = Integer.parseInt(platform);
                return equals(channel);
            } catch (Exception ignored) {
            }
        }

        return _platform.equalsIgnoreCase(platform);
    }

    public boolean equals(int channel) {
        return (channel > -1) && (_channel == channel);
    }

    /**
     * Scans the constants in declaration order and returns the first one whose channel equals the
     * argument, or null when none does.
     */
    public static <T extends Enum<T> & Encodable> T getValueOf(Class<T> enumClass, int channel) {
        for (T t : enumClass.getEnumConstants()) {
            if (t.getChannel() == channel) {
                return t;
            }
        }

        return null;
    }
}
