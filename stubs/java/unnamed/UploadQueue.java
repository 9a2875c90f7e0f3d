package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase measurement's upload queue table: pending batches by id -> appId. */
public final class UploadQueue {
    public final Map<Long, String> pending = new HashMap<>();
    public final Map<Long, Integer> failures = new HashMap<>();

    public void markUploaded(long id) { pending.remove(id); }

    public void markFailed(long id) { failures.merge(id, 1, Integer::sum); }

    public boolean hasPending(String appId) { return pending.containsValue(appId); }
}
