package androidx.work.impl.utils;

/** Stand-in for androidx.work.impl.utils.WorkForegroundUpdater and its task executor. */
public final class WorkForegroundUpdater {
    public final TaskExecutor taskExecutor;

    /**
     * Unlike the library class, this one only holds an executor and has no way to move a worker
     * into the foreground.
     */
    public WorkForegroundUpdater(SerialExecutorImpl backgroundExecutor) {
        this.taskExecutor = new TaskExecutor(backgroundExecutor);
    }

    public static final class TaskExecutor {
        public final SerialExecutorImpl backgroundExecutor;

        public TaskExecutor(SerialExecutorImpl backgroundExecutor) {
            this.backgroundExecutor = backgroundExecutor;
        }
    }
}
