package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play services' telemetry client: requests are recorded, their tasks left for a test to complete. */
public final class UploadClient {
    public final ApiOptions options;
    public final List<BatchRequest> requests = new ArrayList<>();
    public final List<ScheduledTask> tasks = new ArrayList<>();

    public UploadClient(ApiOptions options) { this.options = options; }

    public synchronized ScheduledTask send(BatchRequest request) {
        ScheduledTask task = new ScheduledTask();
        requests.add(request);
        tasks.add(task);
        return task;
    }
}
