/* Stand-in for the Meizu game auth SDK's login listener (com.meizu.gameservice.auth); the name is the SDK's. */
package com.meizu.gameservice.auth;

import com.meizu.gameservice.auth.model.MzAccountInfo;

public interface MzAuthLinstener {
    void onAuthResult(int statusCode, MzAccountInfo info, String errorMsg);
}
