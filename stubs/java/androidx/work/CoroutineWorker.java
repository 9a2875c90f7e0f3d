package androidx.work;

import android.content.Context;

import coroutines.Completion;

/** Stand-in for androidx.work.CoroutineWorker (with ListenableWorker's obfuscated fields). */
public abstract class CoroutineWorker {
    public final Context a;
    public final WorkerParameters b;

    public CoroutineWorker(Context appContext, WorkerParameters params) {
        this.a = appContext;
        this.b = params;
    }

    public abstract Object doWork(Completion completion);
}
