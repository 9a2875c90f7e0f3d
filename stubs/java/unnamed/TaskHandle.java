package unnamed;

import java.util.concurrent.CompletableFuture;

/** Stand-in for Firebase measurement's scheduler future, completed when its task has run. */
public final class TaskHandle extends CompletableFuture<Object> {
    public final boolean longRunning;

    public TaskHandle(boolean longRunning) { this.longRunning = longRunning; }
}
