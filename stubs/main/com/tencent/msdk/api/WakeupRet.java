/* Stand-in for Tencent's MSDK WakeupRet (com.tencent.msdk): named by the project's observer; the MSDK stand-in never sends one. */
package com.tencent.msdk.api;

public class WakeupRet {
}
