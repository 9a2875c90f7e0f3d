package androidx.core.content;

import android.content.Context;
import android.os.Process;

/** Stand-in for androidx core's ContextCompat.checkSelfPermission: the Context's own check for this process. */
public final class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission goes straight to the Context in this stub, while androidx's
        // checkSelfPermission rejects it with a NullPointerException first.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
