/*
 * Part of the native game's stand-in: GameActivity's native permission callback.
 */
package stubs.game;

import com.branozo.monsters.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowPurchaseActivity {
    @Implementation
    protected void nativePermissionCheckSuccess() {
        NativeGame.record("nativePermissionCheckSuccess");
    }
}
