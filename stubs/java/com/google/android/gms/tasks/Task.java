package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' Task: the task a TaskCompletionSource completes, and what
 * UploadClient.send returns. Queued listeners run on their executors once it completes.
 */
public class Task {
    public final ListenerQueue listenerQueue = new ListenerQueue();
    private boolean complete;
    private Object result;
    private Exception exception;

    public void complete(Object result, Exception exception) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            complete = true;
        }
        flushListeners();
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        // In this stub this returns null while the task is pending or after it fails. Play
        // services' getResult throws IllegalStateException while the task is pending and
        // RuntimeExecutionException after it fails.
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void addListener(Executor executor, OnCompleteListener listener) {
        listenerQueue.enqueue(new ExecutorListener(executor, listener));
        flushListeners();
    }

    /** Runs the queued listeners if the task has completed; otherwise they wait for it. */
    public void flushListeners() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        ExecutorListener listener;
        while ((listener = listenerQueue.poll()) != null) {
            listener.dispatch(this);
        }
    }

    public static final class ListenerQueue {
        private final ArrayDeque<ExecutorListener> queue = new ArrayDeque<>();

        public synchronized void enqueue(ExecutorListener listener) {
            queue.add(listener);
        }

        synchronized ExecutorListener poll() {
            return queue.poll();
        }
    }
}
