/* Stand-in for the Anzhi user center SDK's callback (com.anzhi.usercenter): answers arrive as JSON text. */
package com.anzhi.usercenter.sdk.inter;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {
    void onCallback(CPInfo cpInfo, String result);
}
