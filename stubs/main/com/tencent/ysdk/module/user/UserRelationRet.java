/* Stand-in for YSDK's user profile answer (com.tencent.ysdk); flag 0 is found. */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag = -1;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
