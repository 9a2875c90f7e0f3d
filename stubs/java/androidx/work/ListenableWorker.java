package androidx.work;

import android.content.Context;

/** Stand-in for androidx.work.ListenableWorker: the worker's context and parameters, and its results. */
public abstract class ListenableWorker {
    public final Context mAppContext;
    public final WorkerParameters mWorkerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.mAppContext = appContext;
        this.mWorkerParams = workerParams;
    }

    /**
     * Only success and retry exist here, while the library also has failure and results that carry
     * output Data.
     */
    public abstract static class Result {
        public static Result success() {
            return new Success();
        }

        public static Result retry() {
            return new Retry();
        }

        public static final class Success extends Result {
        }

        public static final class Retry extends Result {
        }
    }
}
