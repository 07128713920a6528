/*
 * Stand-in for YSDK's payment (com.tencent.ysdk): only the members the project calls. Billing is not rebuilt:
 * buyGoods answers OnPayNotify with ret 1, flag 3100 (login expired) when nobody is signed in through YSDKApi,
 * ret 1, flag 4001 (cancelled) unless a test sets stubs.Switches.paid, then ret 0, payState 0 (paid).
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import stubs.Switches;

public class PayApi {
    private static final PayApi INSTANCE = new PayApi();

    private PayApi() {
    }

    public static PayApi getInstance() {
        return INSTANCE;
    }

    public void buyGoods(PayBuyGoodsPara para, final PayListener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                UserLoginRet user = new UserLoginRet();
                YSDKApi.getLoginRecord(user);
                PayRet ret = new PayRet();
                if (user.flag != 0) {
                    ret.ret = 1;
                    ret.flag = 3100;
                    ret.msg = "login expired";
                } else if (Switches.paid) {
                    ret.ret = 0;
                    ret.flag = 0;
                    ret.payState = 0;
                    ret.msg = "pay success";
                } else {
                    ret.ret = 1;
                    ret.flag = 4001;
                    ret.msg = "pay cancelled";
                }
                listener.OnPayNotify(ret);
            }
        });
    }
}
