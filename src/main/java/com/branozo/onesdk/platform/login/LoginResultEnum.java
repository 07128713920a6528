/*
 * Maps a login outcome to the strings "1" and "0", the same values as LoginListener's
 * LOGIN_SUCCESS and LOGIN_FAIL, and toString feeds them into the result JSON.
 */
package com.branozo.onesdk.platform.login;

/**
 * Login result
 */
enum LoginResultEnum {
    Success("1"), Fail("0");

    private String result;

    LoginResultEnum(String s) {
        result = s;
    }

    @Override
    public String toString() {
        return result;
    }

    public boolean isSuccess() {
        return Success.result.equals(result);
    }

}
