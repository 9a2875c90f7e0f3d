package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase measurement's upload service; the uploads it would start are recorded in calls. */
public class MeasurementService {
    public UploadQueue queue = new UploadQueue();
    public UploadConfig config = new UploadConfig();
    public boolean uploadRunning;
    public final List<String> calls = new ArrayList<>();
    private final MeasurementLogger logger = new MeasurementLogger();

    public static void checkNotNull(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public MeasurementService state() { return this; }

    /** The stand-in is never closed: nothing to check. */
    public void ensureOpen() {
    }

    public MeasurementLogger logger() { return logger; }

    public void beginUpload() { calls.add("beginUpload"); }

    public void endUpload() { calls.add("endUpload"); }

    public void uploadBatch(String appId) { calls.add("uploadBatch(" + appId + ")"); }

    public void scheduleNextBatch() { calls.add("scheduleNextBatch"); }

    public void handleUploadResult(boolean network, int status, Throwable error, byte[] body, String appId, ArrayList batches) {
        calls.add("handleUploadResult(" + status + ", " + appId + ", " + batches + ")");
    }
}
