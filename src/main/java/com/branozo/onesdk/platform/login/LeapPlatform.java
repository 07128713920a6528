/*
 * Routes logins through the MSDK WGPlatform API and turns its LoginRet into the shared JSON
 * result. onCreate() must run before login(), because it installs the MsdkCallback observer;
 * without it the answer to WGLogin has nowhere to go. login() picks a platform from the parameter,
 * and the SDK later calls OnLoginNotify. loginResult() then builds a JSON object of the open id,
 * the pf fields and a platform-specific token, and passes it on as the original result. _platform
 * is never set, so the result carries no platform key.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.util.Log;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import org.json.JSONObject;

/**
 * <p>腾讯乐园</p>
 */
public class LeapPlatform extends LoginPlatform {
    private Activity _actvity;
    private static final String TAG = "LeapPlatform";

    static final String QQ = "qq";
    static final String WECHAT = "wechat";
    static final String GUEST = "guest";

    private String _openID = "";
    public boolean isWakeup = false;
    public int OOHallLogin = -1;

    protected LeapPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);
        _actvity = activity;
    }

    @Override
    protected void login(String parameter) {
        // Matching ignores case. "guest", null and any unrecognised value all end up as
        // ePlatform_None.
        if (QQ.equalsIgnoreCase(parameter)) {
            WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        } else if (WECHAT.equalsIgnoreCase(parameter)) {
            WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        } else if (GUEST.equalsIgnoreCase(parameter)) {
            WGPlatform.WGLogin(EPlatform.ePlatform_None);
        } else {
            WGPlatform.WGLogin(EPlatform.ePlatform_None);
        }
    }

    @Override
    public void onCreate() {
        WGPlatform.WGSetObserver(new MsdkCallback());
    }

    /**
     * Flag 0 reports Success; every other flag reports Fail.
     */
    public void loginResult(LoginRet ret) {
        JSONObject pJson = new JSONObject();
        switch (ret.flag) {
            case 0:/*eFlag_Succ*/
                // If these puts throw, the method logs and returns without calling back, so the
                // listener hears nothing for this login.
                try {
                    pJson.put("open_id", ret.open_id);
                    pJson.put("pf", ret.pf);
                    pJson.put("pf_key", ret.pf_key);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "nothing to purchase");
                    return;
                }
                // Only QQ and WeChat logins get token and session fields. Any other platform id
                // reports Success with just open_id, pf and pf_key. The session strings are
                // literals that differ per branch.
                if (ret.platform == WeGame.QQPLATID) {
                    try {
                        pJson.put("token", WeGame.getInstance().getLocalTokenByType(2));
                        pJson.put("session_id", "openid");
                        pJson.put("session_type", "kp_actoken");
                        pJson.put("is_wechat", "false");
                    } catch (Exception e) {
                        // Unlike the first block, an error here is only printed, and the Success
                        // callback still follows with whatever fields were added.
                        e.printStackTrace();
                    }
                } else if (ret.platform == WeGame.WXPLATID){
                    try {
                        pJson.put("token", WeGame.getInstance().getLocalTokenByType(3));
                        pJson.put("session_id", "hy_gameid");
                        pJson.put("session_type", "wc_actoken");
                        pJson.put("is_wechat", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The assembled JSON goes to the listener under "originalResult".
                callback(LoginResultEnum.Success, ret.open_id, "", null, pJson.toString());

                break;
            default:
                // Every non-zero flag sends Fail with empty id and name and no original result, so
                // the SDK's own flag is not passed on.
                callback(LoginResultEnum.Fail, "", "");
                break;
        }
    }

    /**
     * 事件接口定义的实例类
     */
    private class MsdkCallback implements WGPlatformObserver {
        /**
         * 登录的回调，用户判断登录的状态
         *
         * @param loginRet 登录结果
         */
        public void OnLoginNotify(LoginRet loginRet) {
            // Only login notifications are acted on. Every other observer method in this class
            // does nothing or returns an empty value.
            loginResult(loginRet);
        }

        /**
         * 分享的回调
         *
         * @param shareRet 分享结果
         */
        public void OnShareNotify(ShareRet shareRet) {
        }

        /**
         * 拉起消息的回调
         *
         * @param wakeupRet 拉起的结果
         */
        public void OnWakeupNotify(WakeupRet wakeupRet) {
        }

        /**
         * 微信添加卡券返回数据
         *
         * @param cardRet 添加卡券的结果
         */
        @Override
        public void OnAddWXCardNotify(CardRet cardRet) {
        }

        @Override
        public void OnRelationNotify(RelationRet relationRet) {
        }

        @Override
        public void OnLocationNotify(RelationRet relationRet) {
        }

        @Override
        public void OnLocationGotNotify(LocationRet locationRet) {
        }

        public void OnFeedbackNotify(int flag, String desc) {
        }

        /**
         * 崩溃扩展内容回调接口
         *
         * @return 扩展的内容
         */
        public String OnCrashExtMessageNotify() {
            // The crash hooks add no extra text (null) and an empty byte array to crash reports.
            return null;
        }

        /**
         * 崩溃扩展内容回调接口
         *
         * @return 扩展的内容
         */
        public byte[] OnCrashExtDataNotify() {
            return new byte[0];
        }
    }
}
