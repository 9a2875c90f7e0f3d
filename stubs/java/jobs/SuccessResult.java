package jobs;

/** Stand-in for androidx.work.ListenableWorker.Result.Success. */
public final class SuccessResult {
}
