package com.google.android.gms.tasks;

/** Stand-in for Play services' TaskCompletionSource: its task is completed once. */
public final class TaskCompletionSource {
    private final Task task = new Task();

    public Task getTask() {
        return task;
    }
}
