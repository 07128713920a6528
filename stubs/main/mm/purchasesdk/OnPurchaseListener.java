/* Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk): the listener that receives its answers. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onInitFinish(String code);

    void onBillingFinish(String code, HashMap<String, Object> result);

    void onQueryFinish(String code, HashMap<String, Object> result);

    void onUnsubscribeFinish(String paycode);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
