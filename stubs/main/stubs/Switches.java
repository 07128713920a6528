/*
 * Stand-in switch shared by the billing and sign-in stand-ins in stubs/main. They answer "unpaid",
 * "not signed in" and "cancel exit" unless these are set: paid only by a test's own call; signedIn and
 * confirmExit, the user's choices on the SDKs' own screens, by a test or the start's options.
 */
package stubs;

import android.os.Handler;
import android.os.Looper;

public final class Switches {
    /** A pay call answers paid. */
    public static volatile boolean paid = false;
    /** A sign-in call answers with a signed-in user. */
    public static volatile boolean signedIn = false;
    /** An exit dialog answers confirm. */
    public static volatile boolean confirmExit = false;

    private Switches() {
    }

    public static void reset() {
        paid = false;
        signedIn = false;
        confirmExit = false;
    }

    /** Runs an SDK's answer on the main thread, as the SDKs deliver them. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
