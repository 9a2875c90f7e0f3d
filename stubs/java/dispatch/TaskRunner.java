package dispatch;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import tasks.ExecutorTask;

/** Stand-in for androidx.concurrent CallbackToFutureAdapter.getFuture: runs a task on its executor. */
public final class TaskRunner {
    public static Future<Object> runTask(ExecutorTask task) {
        FutureTask<Object> future = new FutureTask<>(task.task, null);
        task.executor.execute(future);
        return future;
    }
}
