package androidx.work;

import android.content.Context;

import kotlin.coroutines.Continuation;

/** Stand-in for androidx.work.CoroutineWorker. */
public abstract class CoroutineWorker extends ListenableWorker {
    public CoroutineWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Nothing here ever calls doWork, whereas the library's startWork runs it in a coroutine.
     */
    public abstract Object doWork(Continuation<? super Result> completion);
}
