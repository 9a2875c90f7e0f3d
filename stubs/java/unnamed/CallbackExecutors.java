package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for Play services' TaskExecutors: the direct executor. */
public final class CallbackExecutors {
    public static final Executor direct = Runnable::run;
}
