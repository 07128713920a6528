/*
 * Stand-in for Tencent's YSDK (com.tencent.ysdk): only the members the project calls. Sign-in is not rebuilt:
 * login answers OnLoginNotify with flag 1001 (QQ cancelled), 2002 (WeChat cancelled) or -1 (guest, or no
 * platform) unless stubs.Switches.signedIn is set, then flag 0 with the stand-in account of that platform
 * (no platform still fails). queryUserInfo answers OnRelationNotify with the signed-in person; logout forgets
 * the user. Lifecycle calls do nothing.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.util.UUID;

import stubs.Switches;

public class YSDKApi {
    private static UserListener userListener;
    /** The signed-in user's login record, or null. */
    private static UserLoginRet user;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void login(final ePlatform platform) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                ret.platform = platform.val();
                if (Switches.signedIn && platform != ePlatform.None) {
                    ret.flag = 0;
                    ret.open_id = UUID.nameUUIDFromBytes(("ysdk " + platform).getBytes()).toString()
                            .replace("-", "").toUpperCase();
                    ret.nick_name = platform + " player";
                    user = ret;
                } else if (platform == ePlatform.QQ) {
                    ret.flag = 1001;
                } else if (platform == ePlatform.WX) {
                    ret.flag = 2002;
                }
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        user = null;
    }

    public static void queryUserInfo(final ePlatform platform, final UserRelationListener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                UserRelationRet ret = new UserRelationRet();
                if (user != null && user.platform == platform.val()) {
                    PersonInfo person = new PersonInfo();
                    person.openId = user.open_id;
                    person.nickName = user.nick_name;
                    ret.persons.add(person);
                    ret.flag = 0;
                }
                listener.OnRelationNotify(ret);
            }
        });
    }

    /** Fills ret with the signed-in user's record; flag stays -1 when nobody is signed in. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (user != null) {
            ret.flag = user.flag;
            ret.platform = user.platform;
            ret.open_id = user.open_id;
            ret.nick_name = user.nick_name;
        }
    }

    public static boolean switchUser(boolean useLaunchUser) {
        return user != null;
    }

    /** No QQ or WeChat app is installed on this host. */
    public static boolean isPlatformInstalled(ePlatform platform) {
        return false;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
