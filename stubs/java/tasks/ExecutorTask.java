package tasks;

import java.util.concurrent.Executor;

/** Stand-in for WorkManager's executeAsync resolver lambda: a task and the executor it runs on. */
public final class ExecutorTask {
    public final int kind;
    public final Executor executor;
    public final Runnable task;

    public ExecutorTask(int kind, Executor executor, Runnable task) {
        this.kind = kind;
        this.executor = executor;
        this.task = task;
    }
}
