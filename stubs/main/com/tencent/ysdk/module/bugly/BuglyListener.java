/* Stand-in for YSDK's crash report listener (com.tencent.ysdk): the YSDK stand-in never reports a crash. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
