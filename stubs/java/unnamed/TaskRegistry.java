package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Play services' registry of scheduled tasks by key. */
public final class TaskRegistry {
    public final Map<String, Object> activeTasks = new HashMap<>();
}
