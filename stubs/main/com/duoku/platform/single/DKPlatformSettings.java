/*
 * Stand-in for the Baidu single-game SDK's settings (com.duoku.platform.single): only the mode the project uses.
 */
package com.duoku.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
