package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for Firebase measurement's telemetry send listener (kind 2): records the attempt's time. */
public final class ThrottleCallback implements ExecutorListener.OnComplete {
    public final int kind;
    public Object target;
    public long time;

    public ThrottleCallback(int kind) { this.kind = kind; }

    @Override
    public void onComplete(ScheduledTask task) {
        ((AtomicLong) ((ResponseDispatcher) target).owner).set(time);
    }
}
