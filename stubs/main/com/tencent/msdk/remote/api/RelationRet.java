/* Stand-in for Tencent's MSDK RelationRet (com.tencent.msdk): named by the project's observer; the MSDK stand-in never sends one. */
package com.tencent.msdk.remote.api;

public class RelationRet {
}
