/*
 * Part of the native game's stand-in: PurchaseActivity's native callbacks.
 */
package stubs.game;

import com.branozo.monsters.PurchaseActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(PurchaseActivity.class)
public class ShadowPurchaseActivity extends ShadowActivity {
    @Implementation
    protected static void onInitComplete(int channel, int result) {
        NativeGame.record("onInitComplete", channel, result);
    }

    @Implementation
    protected static void onPurchaseComplete(String jsonData) {
        NativeGame.record("onPurchaseComplete", jsonData);
    }

    @Implementation
    protected static void onUpdateProducts(String jsonInfo) {
        NativeGame.record("onUpdateProducts", jsonInfo);
    }
}
