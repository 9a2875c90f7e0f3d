package unnamed;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play services' OnCanceledListener of a scheduled task. */
public interface CancelListener {
    void onCancelled(Task task);
}
