package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Stand-in for the transport runtime's scheduler; events handed to it are recorded as (context, record). */
public final class Dispatchers {
    public final Executor executor;
    public final List<Object[]> scheduled = new ArrayList<>();

    public Dispatchers(Executor executor) { this.executor = executor; }

    public synchronized void schedule(EventPriority context, EventRecord record) {
        scheduled.add(new Object[] {context, record});
    }
}
