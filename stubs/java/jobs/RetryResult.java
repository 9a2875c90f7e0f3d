package jobs;

/** Stand-in for androidx.work.ListenableWorker.Result.Retry. */
public final class RetryResult {
}
