package unnamed;

import android.content.Context;
import android.os.Process;

/** Stand-in for androidx core's ContextCompat.checkSelfPermission: the Context's own check for this process. */
public final class PermissionHelper {
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
