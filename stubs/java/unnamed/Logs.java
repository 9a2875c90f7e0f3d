package unnamed;

import android.util.Log;

/** Stand-in for the transport runtime's Logging helper. */
public final class Logs {
    public static void warn(String msg) { Log.w("TRuntime", msg); }
}
