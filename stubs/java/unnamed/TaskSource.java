package unnamed;

/** Stand-in for Play services' TaskCompletionSource: its task is completed once. */
public final class TaskSource {
    public final ScheduledTask task = new ScheduledTask();
}
