package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for Firebase measurement's telemetry send listener (kind 2): records the attempt's time. */
public final class ThrottleCallback implements OnCompleteListener {
    public final int kind;
    public Object target;
    public long time;

    public ThrottleCallback(int kind) { this.kind = kind; }

    @Override
    public void onComplete(Task task) {
        ((AtomicLong) ((ResponseDispatcher) target).owner).set(time);
    }
}
