/* Stand-in for YSDK's login record (com.tencent.ysdk); flag 0 is signed in. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = -1;
    public int platform = 0;
    public String open_id = "";
    public String nick_name = "";
}
