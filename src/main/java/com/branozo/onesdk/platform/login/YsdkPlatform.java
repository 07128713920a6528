/*
 * Adapts the YSDK user module to the shared login flow. The constructor registers _userListener
 * and _buglyListener with YSDKApi, so login() only starts a login and the answer arrives later in
 * OnLoginNotify. handleLoginResult reports guest logins directly. For QQ or WeChat it asks
 * queryUserInfo for the profile and lets _userRelationListener report it, so a non-guest success
 * reaches the listener one SDK round trip later. Wake-up notifications can start a new login or
 * show showDiffLogin's dialog, whose choices log out and may log in again. _platform is never set,
 * so results carry no platform key.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 *
 * <p>腾讯应用宝</p>
 */
public class YsdkPlatform extends LoginPlatform {
    static final String QQ = "qq";
    static final String WECHAT = "wechat";
    static final String GUEST = "guest";

    protected YsdkPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        YSDKApi.setUserListener(_userListener);
        YSDKApi.setBuglyListener(_buglyListener);
    }

    protected void login(String type) {
        // Case-insensitive. null or any other value falls back to ePlatform.None.
        if (QQ.equalsIgnoreCase(type)) {
            YSDKApi.login(ePlatform.QQ);
        } else if (WECHAT.equalsIgnoreCase(type)) {
            YSDKApi.login(ePlatform.WX);
        } else if (GUEST.equalsIgnoreCase(type)) {
            YSDKApi.login(ePlatform.Guest);
        } else {
            YSDKApi.login(ePlatform.None);
        }
    }

    @Override
    protected void onCreate() {
    }

    @Override
    protected void logout() {
        YSDKApi.logout();
    }
    /**
     * 登陆结果的回调
     **/
    private UserListener _userListener = new UserListener() {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            handleLoginResult(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // 3303: 拉起的帐号与当前登录帐号不一致，弹框提示
            if (3302 != ret.flag) {
                // Flag 3302 is ignored. 3301 logs in again on the platform the wake-up came from,
                // and any other flag logs out without telling the listener.
                if (ret.flag == 3303) {
                    showDiffLogin(ret);
                } else if (ret.flag == 3301) {
                    YSDKApi.login(ePlatform.getEnum(ret.platform));
                } else {
                    YSDKApi.logout();
                }
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
        }

    };

    /**
     * Reached only through queryUserInfo after a non-guest login. A non-zero flag or an empty
     * person list reports Fail.
     */
    private UserRelationListener _userRelationListener = new UserRelationListener() {

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // 查询自己的用户信息时返回此消息
            if (ret.flag == 0 && ret.persons.size() >= 1) {
                // Only the first person is used. When its openId is empty, the locally stored
                // login record is tried instead.
                PersonInfo info = ret.persons.firstElement();
                if (!TextUtils.isEmpty(info.openId)) {
                    // This is the only path that sends an icon. The PersonInfo's toString output
                    // is passed as the original result.
                    callback(LoginResultEnum.Success, info.openId, info.nickName, info.pictureLarge, info.toString());
                } else {
                    UserLoginRet loginRecord = new UserLoginRet();
                    // getLoginRecord fills the passed object. A flag of 0 there gives Success with
                    // the record's open id and nickname and no icon.
                    YSDKApi.getLoginRecord(loginRecord);
                    if (loginRecord.flag == 0) {
                        callback(LoginResultEnum.Success, loginRecord.open_id, loginRecord.nick_name);
                    } else {
                        callback(LoginResultEnum.Fail, "", "");
                    }
                }
            } else {
                callback(LoginResultEnum.Fail, "", "");
            }
        }
    };

    private BuglyListener _buglyListener = new BuglyListener() {

        @Override
        public String OnCrashExtMessageNotify() {
            // Adds no extra message (null) and an empty byte array to crash reports.
            return null;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }
    };

    private void handleLoginResult(UserLoginRet ret) {
        switch (ret.flag) {
            // Guest logins report at once with the login's own open id and nickname. Other
            // platforms report only after the profile query answers.
            case 0:
                // 登录成功
                if (ret.platform == ePlatform.Guest.val()) {
                    callback(LoginResultEnum.Success, ret.open_id, ret.nick_name);
                } else {
                    // 非游客登录时查询用户信息
                    YSDKApi.queryUserInfo(ePlatform.getEnum(ret.platform), _userRelationListener);
                }
                break;
            case 3100:
                // Flag 3100 logs out and immediately logs in again on the same platform; no result
                // is sent for the first attempt.
                YSDKApi.logout();
                YSDKApi.login(ePlatform.getEnum(ret.platform));
                break;

            case 3101:
                // 需要提示玩家实名认证后再登录
                Toast.makeText(_activity, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                // Flag 3101 only shows the toast, and the listener gets no result for this login.
                break;

            default:
                // Other flags report Fail but still pass the SDK's open id and nickname.
                callback(LoginResultEnum.Fail, ret.open_id, ret.nick_name);
                break;
        }
    }

    /**
     * Shown for wake-up flag 3303. The message names WeChat when the wake-up platform is WX and QQ
     * otherwise.
     */
    private void showDiffLogin(final WakeupRet ret) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

        builder.setMessage("此" + (ret.platform == ePlatform.WX.val() ? "微信" : "手Q") + "帐号与当前游戏登录的" + "qq" + "帐号不一致，是否切换帐号?");

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // If switchUser(false) returns false, the session is logged out.
                boolean isOk = YSDKApi.switchUser(false);
                if (!isOk) {
                    YSDKApi.logout();
                }
            }
        });
        builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Fail is sent before logging out. A new result follows only once the fresh login
                // answers through OnLoginNotify.
                callback(LoginResultEnum.Fail, "", "");
                YSDKApi.logout();
                if (ret.platform == ePlatform.QQ.val()) {
                    YSDKApi.login(ePlatform.QQ);
                } else if (ret.platform == ePlatform.WX.val()) {
                    // Without the WeChat client installed, no login starts and only the toast
                    // appears, after Fail has already been sent.
                    if (!YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                        Toast.makeText(_activity, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                    } else {
                        YSDKApi.login(ePlatform.WX);
                    }
                } else {
                    YSDKApi.login(ePlatform.None);
                }

            }
        });
        builder.show();
    }
}
