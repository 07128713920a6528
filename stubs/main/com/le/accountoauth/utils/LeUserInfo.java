/*
 * Stand-in for the Letv account SDK's user (com.le.accountoauth.utils): only the members the project
 * calls, filled by the LeGameSDK stand-in's sign-in.
 */
package com.le.accountoauth.utils;

public class LeUserInfo {
    private final String userId;
    private final String accessToken;

    public LeUserInfo(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
