package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Play services' TaskExecutors: mainExecutor runs on the main thread. */
public final class TaskExecutorHolder {
    public static final Executor mainExecutor = runnable -> new Handler(Looper.getMainLooper()).post(runnable);
}
