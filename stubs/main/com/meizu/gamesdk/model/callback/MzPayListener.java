/*
 * Stand-in for the Meizu game pay SDK's pay listener (com.meizu.gamesdk): only the member the project calls.
 */
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
    void onPayResult(int code, Bundle info, String errorMsg);
}
