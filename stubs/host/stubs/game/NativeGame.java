/*
 * Stand-in for the native game (the Cocos2d-x C++ code behind the Java natives): each native call is
 * recorded in order and printed as one line "native NAME(ARGS)". The shadows beside it route the natives
 * of GameActivity, PurchaseActivity and PlatformInterface here.
 */
package stubs.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NativeGame {
    /** Every native call so far, as printed. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private NativeGame() {
    }

    static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder("native ").append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        String call = line.append(')').toString();
        CALLS.add(call);
        System.out.println(call);
    }
}
