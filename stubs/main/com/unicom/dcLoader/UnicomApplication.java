/* Stand-in for the China Unicom pay SDK's application delegate (com.unicom.dcLoader): it does nothing of its own. */
package com.unicom.dcLoader;

import android.app.Application;

public class UnicomApplication extends Application {
}
