/*
 * Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk): only the members the project calls.
 * Init answers "1010000" (success) when given an app id and key. Billing is not rebuilt: an order
 * answers "1030001" (cancelled by the user) unless a test sets stubs.Switches.paid, and then
 * "1030000" (ordered) with the order's OrderId, Paycode and TradeID.
 */
package mm.purchasesdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import stubs.Switches;

public class Purchase {
    private static final String INIT_OK = "1010000";
    private static final String INIT_FAILED = "1010001";
    private static final String ORDER_OK = "1030000";
    private static final String ORDER_CANCELLED = "1030001";

    private static final Purchase INSTANCE = new Purchase();

    private String _appId;
    private String _appKey;
    private boolean _inited = false;

    private Purchase() {
    }

    public static Purchase getInstance() {
        return INSTANCE;
    }

    public static String getReason(String code) {
        if (INIT_OK.equals(code)) {
            return "init success";
        } else if (INIT_FAILED.equals(code)) {
            return "init failed: app id or key missing";
        } else if (ORDER_OK.equals(code)) {
            return "ordered";
        } else if (ORDER_CANCELLED.equals(code)) {
            return "order cancelled by the user";
        }
        return "unknown code " + code;
    }

    public void setAppInfo(String appId, String appKey) {
        _appId = appId;
        _appKey = appKey;
    }

    public void init(Context context, final OnPurchaseListener listener) {
        _inited = !TextUtils.isEmpty(_appId) && !TextUtils.isEmpty(_appKey);
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(_inited ? INIT_OK : INIT_FAILED);
            }
        });
    }

    public void order(Context context, final String paycode, int count, final String orderId, boolean needInput,
            final OnPurchaseListener listener) {
        Switches.answer(new Runnable() {
            @Override
            public void run() {
                if (!_inited) {
                    listener.onBillingFinish(INIT_FAILED, null);
                } else if (Switches.paid) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("OrderId", orderId);
                    result.put("Paycode", paycode);
                    result.put("TradeID", UUID.randomUUID().toString().replace("-", ""));
                    listener.onBillingFinish(ORDER_OK, result);
                } else {
                    listener.onBillingFinish(ORDER_CANCELLED, null);
                }
            }
        });
    }
}
