package unnamed;

/** Stand-in for Play services' OnCanceledListener of a scheduled task. */
public interface CancelListener {
    void onCancelled(ScheduledTask task);
}
