/* Stand-in for YSDK's user profile listener (com.tencent.ysdk). */
package com.tencent.ysdk.module.user;

public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
