/* Stand-in for YSDK's wakeup answer (com.tencent.ysdk); the YSDK stand-in sends no wakeups. */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag = -1;
    public int platform = 0;
}
