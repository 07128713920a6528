/*
 * Record of the set-up calls that the SDK stand-ins in stubs/main receive and otherwise keep no trace of
 * (init and install calls), so that a test can see which SDK was set up and with which keys.
 */
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Calls {
    /** One "Class.method[arg, ...]" line a call, in order. */
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());

    private Calls() {
    }

    public static void record(String call, Object... args) {
        RECORD.add(call + Arrays.toString(args));
    }
}
