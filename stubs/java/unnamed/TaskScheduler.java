package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for Firebase measurement's worker scheduler; rows holds the statuses its DbTasks write. */
public final class TaskScheduler {
    public final Map<Long, UploadStatusUpdater> rows = new HashMap<>();
    private Thread worker;
    /**
     * All tasks share one thread here, while the measurement scheduler also keeps a separate
     * network thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        worker = new Thread(r, "Measurement Worker");
        worker.setDaemon(true);
        return worker;
    });

    public void ensureOpen() {
        if (executor.isShutdown()) throw new IllegalStateException("Scheduler is shut down");
    }

    public void assertOnWorker() {
        if (Thread.currentThread() != worker) throw new IllegalStateException("Call expected from worker thread");
    }

    public TaskHandle createHandle(boolean longRunning) { return new TaskHandle(longRunning); }

    public void submit(DbTask task) { executor.execute(task); }
}
