package unnamed;

import java.util.concurrent.Executor;

/** Stand-in for Play services' completion listener bound to the executor it runs on. */
public final class ExecutorListener {
    public final Executor executor;
    public final OnComplete listener;

    public ExecutorListener(Executor executor, OnComplete listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void dispatch(ScheduledTask task) {
        executor.execute(() -> listener.onComplete(task));
    }

    public interface OnComplete {
        void onComplete(ScheduledTask task);
    }
}
