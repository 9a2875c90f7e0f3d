/*
 * Acts as one multi-role callback object whose integer kind picks how the three untyped slots
 * payload, extra and owner are read. Upload results are routed into MeasurementService queue
 * bookkeeping, and sgtm results into a row status update that also wakes a waiting thread. Other
 * entry points cancel registered tasks, deep-copy client state, log FCM client events through an
 * executor, build client components, show a confirmation dialog and send throttled diagnostics.
 * Each method assumes the slots were filled by the matching constructor or factory, so calling one
 * on an object built for another role fails with ClassCastException.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brilanix.eztalk_app.MainActivity;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ResponseDispatcher
        implements ResponseCallback, Listener, SgtmResultCallback, CancelListener {

    /**
     * Shared singleton built lazily by getInstance; the check and assignment are not synchronized.
     */
    public static ResponseDispatcher instance;
    /**
     * Role selector fixed at construction: 9 is set by the upload constructor, 7 by getInstance,
     * and 4 makes clone deep-copy.
     */
    public final int kind;
    public Object payload;
    public Object extra;
    public Object owner;

    /**
     * Upload role: the appId and pending list are handed back to the service unchanged once the
     * result arrives.
     */
    public ResponseDispatcher(MeasurementService service, String appId, ArrayList list) {
        this.kind = 9;
        this.payload = appId;
        this.extra = list;
        this.owner = service;
    }

    public static ResponseDispatcher getInstance(AppComponent component) {
        if (instance == null) {
            Context context = component.context;
            ResponseDispatcher d = new ResponseDispatcher(7);
            // -1 marks that no diagnostic has been sent yet, so the first sendThrottled call
            // always sends.
            d.owner = new AtomicLong(-1L);
            ApiOptions options = new ApiOptions();
            options.instanceName = "measurement:api";
            // The fences order these field stores before the publication of instance, so another
            // thread never sees a half-built object through it.
            VarHandle.storeStoreFence();
            d.extra = ApiFactory.createClient(context, options);
            d.payload = component;
            VarHandle.storeStoreFence();
            instance = d;
        }
        return instance;
    }

    @Override
    public void onUploadFinished(String url, int status, Throwable error, byte[] responseBody, Map headers) {
        // Kind 9 delegates the whole result to the service; every other kind treats extra as an
        // UploadBatch and does the bookkeeping here.
        switch (kind) {
            case 9:
                MeasurementService svc = (MeasurementService) owner;
                svc.handleUploadResult(true, status, error, responseBody, (String) payload,
                        (ArrayList) extra);
                return;
            default:
                UploadBatch batch = (UploadBatch) extra;
                MeasurementService service = (MeasurementService) owner;
                String appId = (String) payload;
                // beginUpload is paired with endUpload in the finally block, which also clears
                // uploadRunning even if a queue call throws.
                service.state().ensureOpen();
                service.beginUpload();

                try {
                    if (responseBody == null) {
                        responseBody = new byte[0];
                    }

                    succeeded:
                    {
                        // Only 200 or 204 with a null error count as success; for example 500, or
                        // 204 with an exception, leaves the block and reaches the failure path.
                        if (status != 200) {
                            if (status != 204) {
                                break succeeded;
                            }
                            status = 204;
                        }

                        if (error == null) {
                            UploadQueue queue = service.queue;
                            MeasurementService.checkNotNull(queue);
                            queue.markUploaded(batch.id);
                            service.logger().infoLog.logTwoArgs("Successfully uploaded batch from upload queue. appId, status", appId, status);
                            UploadConfig config = service.config;
                            MeasurementService.checkNotNull(config);
                            // When batching is on and this app still has queued batches, the next
                            // one is uploaded at once instead of scheduling.
                            if (config.isBatchingEnabled()) {
                                UploadQueue pendingQueue = service.queue;
                                MeasurementService.checkNotNull(pendingQueue);
                                if (pendingQueue.hasPending(appId)) {
                                    service.uploadBatch(appId);
                                    return;
                                }
                            }

                            service.scheduleNextBatch();
                            return;
                        }
                    }

                    String body = new String(responseBody, StandardCharsets.UTF_8);
                    // Logs at most the first 32 characters of the UTF-8 body, and only when there
                    // is no exception to report instead.
                    String excerpt = body.substring(0, Math.min(32, body.length()));
                    service.logger().warningLog.logThreeArgs("Network upload failed. Will retry later. appId, status, error", appId, status, error == null ? excerpt : error);
                    UploadQueue queue = service.queue;
                    MeasurementService.checkNotNull(queue);
                    queue.markFailed(batch.id);
                    service.scheduleNextBatch();
                } finally {
                    service.uploadRunning = false;
                    service.endUpload();
                }
                return;
        }
    }

    @Override
    public void onSgtmUploadResult(int responseCode, Throwable error, byte[] responseBody) {
        UploadStatus status;
        SgtmUploadTask task = (SgtmUploadTask) payload;
        task.ensureOpen();
        UploadRow row = (UploadRow) owner;
        // 200, 204 and 304 count as success only with a null error; a 304 is treated like a
        // delivered upload.
        if ((responseCode == 200 || responseCode == 204 || responseCode == 304) && error == null) {
            MeasurementLogger logger = ((AppComponent) task.component).logger;
            AppComponent.requireNonNull(logger);
            logger.infoLog.logArg(row.rowId, "[sgtm] Upload succeeded for row_id");
            status = UploadStatus.SUCCESS;
        } else {
            MeasurementLogger logger = ((AppComponent) task.component).logger;
            AppComponent.requireNonNull(logger);
            logger.errorLog.logThreeArgs(
                    "[sgtm] Upload failed for row_id. response, exception",
                    row.rowId,
                    responseCode,
                    error);
            // A failure becomes BACKOFF when the code appears in the comma-separated retry list
            // read from RemoteConfig, otherwise FAILURE; e.g. if the list held 429 and 503, a 503
            // backs off and a 400 fails.
            status =
                    Arrays.asList(((String) RemoteConfig.retryCodes.get(null)).split(","))
                            .contains(String.valueOf(responseCode))
                            ? UploadStatus.BACKOFF
                            : UploadStatus.FAILURE;
        }

        AtomicReference result = (AtomicReference) extra;
        TaskScheduler scheduler = ((AppComponent)task.component).taskScheduler();
        long id = row.rowId;
        // The new status code and the row's attempt count are written back through a DbTask of
        // kind 9 on the scheduler, after the scheduler has been checked to be open and on its
        // worker.
        UploadStatusUpdater updater = new UploadStatusUpdater(id, status.code, row.attempt);
        scheduler.ensureOpen();
        scheduler.assertOnWorker();

        TaskHandle handle = scheduler.createHandle(true);
        DbTask dbTask = new DbTask(9);
        dbTask.payload = scheduler;
        dbTask.extra = handle;
        dbTask.owner = updater;
        scheduler.submit(dbTask);
        MeasurementLogger logger = ((AppComponent)task.component).logger;
        AppComponent.requireNonNull(logger);
        logger.infoLog.logTwoArgs("[sgtm] Updated status for row_id", id, status);
        // The status is set and notifyAll called under the reference's own lock, so a thread
        // waiting on that same object wakes with the result already visible.
        synchronized (result) {
            result.set(status);
            result.notifyAll();
        }
    }

    @Override
    public void onCancelled(Task scheduledTask) {
        TaskRegistry registry = (TaskRegistry) payload;
        String key = (String) extra;
        Future future = (ScheduledFuture) owner;
        Map tasks = registry.activeTasks;
        // The map is locked for the removal because other threads can add or remove entries;
        // cancel(false) then stops the future without interrupting it if it is already running.
        synchronized (tasks) {
            registry.activeTasks.remove(key);
        }
        future.cancel(false);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ClientCopy copy;
        switch (kind) {
            // Kind 4 makes a deep copy: payload is cloned, extra becomes a second clone of that
            // copy, and each ClientCopy in the owner list is cloned into a new list.
            case 4:
                copy = ((ClientCopy)payload).clone();
                ResponseDispatcher d = new ResponseDispatcher(4);
                d.payload = copy;
                d.extra = copy.clone();
                d.owner = new ArrayList<>();
                for (ClientCopy item : (ArrayList<ClientCopy>) owner) {
                    ((ArrayList)d.owner).add(item.clone());
                }
                return d;
            default:
                return super.clone();
        }
    }

    public void postDelayedTask() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs a kind 0 TaskRunnable with this as target on the main thread after 500 ms.
        TaskRunnable runnable = new TaskRunnable(0);
        runnable.target = this;
        handler.postDelayed(runnable, 500L);
    }

    public void logEvent(LogEvent event) {
        ClientComponents clients = (ClientComponents) owner;
        EventPriority priority = (EventPriority) payload;
        SourceContext sourceContext = (SourceContext) extra;
        Dispatchers dispatchers = clients.dispatchers;
        Timestamp timestamp = event.timestamp;
        EventPriorityBuilder builder = EventPriority.builder();
        builder.setName(priority.name);
        // A null event timestamp logs a warning and drops the event; otherwise the priority is
        // rebuilt with the event timestamp and the original extras.
        if (timestamp != null) {
            builder.timestamp = timestamp;
            builder.extras = priority.extras;
            priority = builder.build();
            EventBuilder evBuilder = new EventBuilder();
            evBuilder.metadata = new HashMap<>();
            // Event and uptime times come from the two clocks in ClientComponents, stamped at the
            // moment the record is built.
            evBuilder.eventMillis = clients.eventClock.getTime();
            evBuilder.uptimeMillis = clients.uptimeClock.getTime();
            evBuilder.transportName = "FCM_CLIENT_EVENT_LOGGING";
            ProtoEvent protoEvent = event.message;
            // A null message or encoder throws NullPointerException here.
            Objects.requireNonNull(protoEvent);
            Encoder encoder = ProtoHelpers.encoder;
            Objects.requireNonNull(encoder);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // The message is encoded to bytes in memory and wrapped with the source context as
                // the record's payload.
                encoder.encode(protoEvent, out);
            } catch (IOException ignored) {
            }
            byte[] bytes = out.toByteArray();
            evBuilder.encodedPayload = new EncodedPayload(sourceContext, bytes);
            evBuilder.code = null;
            EventRecord record = evBuilder.build();
            Executor executor = dispatchers.executor;
            // A kind 1 DispatchTask carries the dispatchers, rebuilt priority and record to the
            // dispatchers' executor, so delivery happens off the calling thread.
            DispatchTask task = new DispatchTask(1);
            task.target = dispatchers;
            task.context = priority;
            task.record = record;
            executor.execute(task);
        } else {
            Logs.warn("Null priority");
        }
    }

    public void showDialog(String title, String message, DialogResult dialogResult) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder((MainActivity) payload).setTitle(title).setMessage(message);
        // The positive button reports to dialogResult through a kind 0 listener, while the
        // negative button's kind 1 listener points back at this dispatcher.
        DialogClickListener listener = new DialogClickListener(0);
        listener.target = dialogResult;
        builder.setPositiveButton("去开启", listener);
        DialogClickListener cancelListener = new DialogClickListener(1);
        cancelListener.target = this;
        builder.setNegativeButton("取消", cancelListener).show();
    }

    @Override
    public Object get() {
        // Each call builds fresh clock objects and takes dispatchers, clock source and executor
        // provider from the three providers held in the slots.
        TransportFactory eventClock = new TransportFactory(13);
        ClockFactory uptimeClock = new ClockFactory(12);
        Dispatchers dispatchers = (Dispatchers) ((DispatcherProvider) payload).get();
        ClockSource clockSource = (ClockSource) ((SchedulerProvider) extra).get();
        ExecutorProvider executorProvider = (ExecutorProvider) ((ExecutorProvider) owner).get();
        ClientComponents components = new ClientComponents();
        components.eventClock = eventClock;
        components.uptimeClock = uptimeClock;
        components.dispatchers = dispatchers;
        components.clockSource = clockSource;
        Executor executor = (Executor) executorProvider.executor;
        // Before returning, a kind 2 TaskRunnable targeting the executor provider is queued on
        // that provider's own executor.
        TaskRunnable runnable = new TaskRunnable(2);
        runnable.target = executorProvider;
        executor.execute(runnable);
        return components;
    }

    /**
     * synchronized keeps the check of lastSent and the send atomic across threads on this
     * instance.
     */
    public synchronized void sendThrottled(int statusCode, int latency, long startTime, long endTime) {
        Objects.requireNonNull(((AppComponent) payload).diagnostics);
        long now = SystemClock.elapsedRealtime();
        AtomicLong lastSent = (AtomicLong) owner;
        // Send at most once every 30 minutes
        if (lastSent.get() == -1L || now - lastSent.get() > 1800000L) {
            // lastSent is not changed here; the callback gets now as its time and is run directly
            // on the completing thread when the task finishes.
            Task task = ((UploadClient) extra).send(new BatchRequest(0, Arrays.asList(new ApiSettingsBuilder(36301, statusCode, 0, startTime, endTime, null, null, 0, latency))));
            ThrottleCallback callback =
                    new ThrottleCallback(2);
            callback.target = this;
            callback.time = now;
            Objects.requireNonNull(task);
            task.addListener(CallbackExecutors.direct, callback);
        }
    }

    /**
     * Used by factories and clone, which fill payload, extra and owner afterwards.
     */
    public ResponseDispatcher(int kind) {
        this.kind = kind;
    }
}
