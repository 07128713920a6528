/* Stand-in for Tencent's MSDK login record (com.tencent.msdk); flag 0 is signed in. */
package com.tencent.msdk.api;

public class LoginRet {
    public int flag = -1;
    public int platform = 0;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
}
