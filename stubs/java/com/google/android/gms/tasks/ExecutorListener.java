package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** Stand-in for Play services' completion listener bound to the executor it runs on. */
public final class ExecutorListener {
    public final Executor executor;
    public final OnCompleteListener listener;

    public ExecutorListener(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void dispatch(Task task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
