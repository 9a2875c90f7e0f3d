package androidx.work.impl.utils;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

/** Stand-in for WorkManager's executeAsync resolver: runs a task on its executor and completes the future. */
public final class ExecutorTask implements CallbackToFutureAdapter.Resolver<Object> {
    public final Executor executor;
    public final Runnable task;

    public ExecutorTask(Executor executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        executor.execute(() -> {
            try {
                task.run();
                completer.set(null);
            } catch (Throwable e) {
                completer.setException(e);
            }
        });
        return "setForegroundAsync";
    }
}
