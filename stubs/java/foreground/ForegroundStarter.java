package foreground;

import java.util.concurrent.Executor;

/** Stand-in for androidx.work.impl.utils.WorkForegroundUpdater and its task executor. */
public final class ForegroundStarter {
    public final TaskExecutor taskExecutor;

    public ForegroundStarter(Executor backgroundExecutor) {
        this.taskExecutor = new TaskExecutor(backgroundExecutor);
    }

    public static final class TaskExecutor {
        public final Executor backgroundExecutor;

        public TaskExecutor(Executor backgroundExecutor) {
            this.backgroundExecutor = backgroundExecutor;
        }
    }
}
