/*
 * Part of the native game's stand-in: PlatformInterface's natives. readQRCode accepts every text.
 */
package stubs.game;

import com.branozo.monsters.PlatformInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformInterface.class)
public class ShadowPlatformInterface {
    @Implementation
    protected static boolean nativeWechatShareCallback(int code) {
        NativeGame.record("nativeWechatShareCallback", code);
        return true;
    }

    @Implementation
    protected static void nativePermissionCheckSuccess() {
        NativeGame.record("PlatformInterface.nativePermissionCheckSuccess");
    }

    @Implementation
    protected static void nativeRotate(boolean landscape) {
        NativeGame.record("nativeRotate", landscape);
    }

    @Implementation
    protected static int nativeCurrentPlatform() {
        NativeGame.record("nativeCurrentPlatform");
        return 0;
    }

    @Implementation
    protected static boolean readQRCode(String content) {
        NativeGame.record("readQRCode", content);
        return true;
    }
}
