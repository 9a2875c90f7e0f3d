package unnamed;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play services' telemetry client: requests are recorded, their tasks left for a test to complete. */
public final class UploadClient {
    public final ApiOptions options;
    public final List<BatchRequest> requests = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();

    public UploadClient(ApiOptions options) { this.options = options; }

    public synchronized Task send(BatchRequest request) {
        Task task = new Task();
        requests.add(request);
        tasks.add(task);
        return task;
    }
}
